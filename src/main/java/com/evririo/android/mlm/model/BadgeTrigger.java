/*
 * A two-field mutable record pairing a numeric trigger id with its code string, both nullable.
 * Unlike Contact, Badge and UserActivity, it has no timestamp, unique key or dirty and deleted
 * flags.
 */
package com.evririo.android.mlm.model;

import java.io.Serializable;

/**
 * One row of the badge_triggers table: a BadgeTriggerMetadata constant by its code.
 */
public class BadgeTrigger implements Serializable {

    private static final long serialVersionUID = -517300281L;

    private Long triggerId;
    private String triggerCode;

    public Long getTriggerId() {
        return triggerId;
    }

    public void setTriggerId(Long triggerId) {
        this.triggerId = triggerId;
    }

    public String getTriggerCode() {
        return triggerCode;
    }

    public void setTriggerCode(String triggerCode) {
        this.triggerCode = triggerCode;
    }
}

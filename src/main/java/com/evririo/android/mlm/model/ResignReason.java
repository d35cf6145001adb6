/*
 * Serializable record of a resignation: reason id, user id, free-text description and a resign
 * date held as a Long. Fields are boxed and start null; accessors store and return references
 * without checks.
 */
package com.evririo.android.mlm.model;

import java.io.Serializable;

public class ResignReason implements Serializable {

    private static final long serialVersionUID = 182956289L;

    private Long reasonId;
    private Long userId;
    private String description;
    /**
     * Stored as given; nothing here fixes its unit or time zone.
     */
    private Long resignDate;

    public ResignReason() {
    }

    /**
     * Fills all four fields in one call; any argument may be null.
     */
    public ResignReason(Long reasonId, Long userId, String description, Long resignDate) {
        this.reasonId = reasonId;
        this.userId = userId;
        this.description = description;
        this.resignDate = resignDate;
    }

    public Long getReasonId() {
        return reasonId;
    }

    public void setReasonId(Long reasonId) {
        this.reasonId = reasonId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Long getResignDate() {
        return resignDate;
    }

    public void setResignDate(Long resignDate) {
        this.resignDate = resignDate;
    }

}

/*
 * Names level categories; getType returns the constant identifier, e.g. WEEKLY_ENGAGEMENT.
 */
package com.evririo.android.mlm.model;

public enum LevelTypes {
    MAIN, LIST, INVITATION, PRESENTATION, LEADERSHIP, SOCIAL, WEEKLY_ENGAGEMENT, OTHER;

    public String getType() {
        return this.name();
    }
}

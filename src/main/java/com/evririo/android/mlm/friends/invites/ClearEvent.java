package com.evririo.android.mlm.friends.invites;

/**
 * Asks the friend search list to drop its results. The text says what caused it and is only
 * logged.
 */
public class ClearEvent {

    private String event;

    public ClearEvent(String event) {
        this.event = event;
    }

    public String getEvent() {
        return event;
    }
}

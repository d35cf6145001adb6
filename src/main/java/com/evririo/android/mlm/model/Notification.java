/*
 * Carries a notification read-only: every field is private with only a getter, and with no setters
 * or constructor arguments the values can only arrive through reflection or Java deserialization.
 */
package com.evririo.android.mlm.model;

import java.io.Serializable;

/**
 * A notification the server sends to the user (also the base of its messages).
 */
public class Notification implements Serializable {

    private static final long serialVersionUID = -2036460917L;

    /**
     * All fields are boxed or String, so any getter returns null for a value that was never filled
     * in.
     */
    private Long notificationId;
    private Long userId;
    private Long eventId;
    private String notificationType;
    private String title;
    private String message;
    private String params;
    private Long sendDate;

    public Long getNotificationId() {
        return notificationId;
    }

    public Long getUserId() {
        return userId;
    }

    public Long getEventId() {
        return eventId;
    }

    public String getNotificationType() {
        return notificationType;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getParams() {
        return params;
    }

    public Long getSendDate() {
        return sendDate;
    }
}

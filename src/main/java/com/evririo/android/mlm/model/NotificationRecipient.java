/*
 * Records whether one user has read and deleted one notification, with a read date as a Long. It
 * is a serializable bean whose accessors store and return values unchanged.
 */
package com.evririo.android.mlm.model;

import java.io.Serializable;

public class NotificationRecipient implements Serializable {
    private static final long serialVersionUID = 378518335L;

    private Long notificationRecipientId;
    private Long notificationId ;
    private Long userId;
    /**
     * Boxed Boolean flags can be null; isMarkedAsRead and isDeleted return them as Boolean, and
     * using a null one directly in a condition throws NullPointerException on unboxing.
     */
    private Boolean markedAsRead;
    private Long readDate;
    private Boolean deleted;

    /**
     * Leaves every field null, both flags included.
     */
    public NotificationRecipient() {
    }

    /**
     * Takes values in field order; notificationRecipientId, notificationId and userId are all
     * Long, so swapping them compiles without error.
     */
    public NotificationRecipient(
            Long notificationRecipientId,
            Long notificationId,
            Long userId,
            Boolean markedAsRead,
            Long readDate,
            Boolean deleted
    ) {
        this.notificationRecipientId = notificationRecipientId;
        this.notificationId = notificationId;
        this.userId = userId;
        this.markedAsRead = markedAsRead;
        this.readDate = readDate;
        this.deleted = deleted;
    }

    public Long getNotificationRecipientId() {
        return this.notificationRecipientId;
    }

    public void setNotificationRecipientId(Long notificationRecipientId) {
        this.notificationRecipientId = notificationRecipientId;
    }

    public Long getNotificationId() {
        return this.notificationId;
    }

    public void setNotificationId(Long notificationId) {
        this.notificationId = notificationId;
    }

    public Long getUserId() {
        return this.userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Boolean isMarkedAsRead() {
        return this.markedAsRead;
    }

    public void setMarkedAsRead(Boolean markedAsRead) {
        this.markedAsRead = markedAsRead;
    }

    public Long getReadDate() {
        return this.readDate;
    }

    public void setReadDate(Long readDate) {
        this.readDate = readDate;
    }

    public Boolean isDeleted() {
        return this.deleted;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

}

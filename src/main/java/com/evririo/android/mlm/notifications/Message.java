/*
 * Treats a notification record as a message, returning its notification id as the message id.
 */
package com.evririo.android.mlm.notifications;

import com.evririo.android.mlm.model.NotificationWrapper;

public class Message extends NotificationWrapper {

    public Long getMessageId() {
        return super.getNotificationId();
    }

}

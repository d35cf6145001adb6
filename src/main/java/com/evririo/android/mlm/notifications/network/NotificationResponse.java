/*
 * Holds one reply page of notifications together with the user's total notification count, as two
 * fields with plain getters and setters; nothing is checked or derived here.
 */
package com.evririo.android.mlm.notifications.network;

import com.evririo.android.library.network.Response;
import com.evririo.android.mlm.model.NotificationWrapper;

import java.util.List;

/**
 * One page of notifications, newest first, and the number of all notifications of the user.
 */
public class NotificationResponse extends Response {

    private List<NotificationWrapper> notifications;
    /**
     * Counts all of the user's notifications, not just this page, so it can be larger than the
     * size of the notifications list.
     */
    private int countNotifications;

    public List<NotificationWrapper> getNotifications() {
        return notifications;
    }

    public void setNotifications(List<NotificationWrapper> notifications) {
        this.notifications = notifications;
    }

    public int getCountNotifications() {
        return countNotifications;
    }

    public void setCountNotifications(int countNotifications) {
        this.countNotifications = countNotifications;
    }
}

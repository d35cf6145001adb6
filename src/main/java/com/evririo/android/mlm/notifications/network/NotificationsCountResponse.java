/*
 * Response carrying three unread counters from /invitations/countAll.json: notifications, received
 * invitations and messages. countAll adds them up, and CountAllNotificationsTaskAbstract parses
 * replies into this type.
 */
package com.evririo.android.mlm.notifications.network;

import com.evririo.android.library.network.Response;

public class NotificationsCountResponse extends Response {

    private int countUnreadNotifications;
    private int countReceivedInvitations;
    private int countUnreadMessages;

    public int getCountUnreadNotifications() {
        return countUnreadNotifications;
    }

    public void setCountUnreadNotifications(int countUnreadNotifications) {
        this.countUnreadNotifications = countUnreadNotifications;
    }

    public int getCountReceivedInvitations() {
        return countReceivedInvitations;
    }

    public void setCountReceivedInvitations(int countReceivedInvitations) {
        this.countReceivedInvitations = countReceivedInvitations;
    }

    public int getCountUnreadMessages() {
        return countUnreadMessages;
    }

    public void setCountUnreadMessages(int countUnreadMessages) {
        this.countUnreadMessages = countUnreadMessages;
    }

    /**
     * Sum of unread messages, received invitations and unread notifications
     *
     * @return the total count
     */
    public int countAll() {
        // For example, 2 unread messages, 1 received invitation and 4 unread notifications give 7.
        return countUnreadMessages + countReceivedInvitations + countUnreadNotifications;
    }
}

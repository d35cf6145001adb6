package com.evririo.android.mlm.friends.network;

import java.io.Serializable;

/**
 * One completed event of a user, as listed on the activities page of friend details. groupId is the
 * group id of GroupWrapper.GroupMetadata and start is in epoch milliseconds.
 */
public class FriendActivity implements Serializable {

    private Long eventId;
    private Long groupId;
    private String title;
    private Long start;

    public Long getEventId() {
        return eventId;
    }

    public void setEventId(Long eventId) {
        this.eventId = eventId;
    }

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Long getStart() {
        return start;
    }

    public void setStart(Long start) {
        this.start = start;
    }
}

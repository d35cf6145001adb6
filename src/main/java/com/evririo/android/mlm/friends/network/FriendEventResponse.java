/*
 * Wraps one FriendEvent together with the current user's id and answers whether that event belongs
 * to the current user. The two-argument constructor builds it directly, and the no-argument
 * constructor leaves both fields null until the setters run.
 */
package com.evririo.android.mlm.friends.network;

import android.content.Context;

import com.evririo.android.library.network.Response;
import com.evririo.android.mlm.friends.details.actions.FriendEvent;

public class FriendEventResponse extends Response {

    private FriendEvent friendsEvent;
    private Long myUserId;

    /**
     * Delegates to the event, so isFriendEvent must be true first, or this throws
     * NullPointerException.
     */
    public String getGroupResourceName(Context context) {
        return friendsEvent.getGroupResourceName(context);
    }

    /**
     * The order of the checks matters: the id and event checks run before equals, so neither field
     * is dereferenced while null. Example: a myUserId of 0 fails isMyUserId, so the result is
     * false without reading the owner id.
     */
    public boolean isMyEvent() {
        return isMyUserId() && isFriendEvent() && myUserId.equals(friendsEvent.getOwnerId());
    }

    public boolean isMyUserId() {
        return myUserId != null && myUserId > 0;
    }

    public boolean isFriendEvent() {
        return friendsEvent != null;
    }

    public FriendEventResponse(FriendEvent friendsEvent, Long myUserId) {
        this.friendsEvent = friendsEvent;
        this.myUserId = myUserId;
    }

    public FriendEventResponse() {
    }

    public FriendEvent getFriendsEvent() {
        return friendsEvent;
    }

    public void setFriendsEvent(FriendEvent friendsEvent) {
        this.friendsEvent = friendsEvent;
    }

    public Long getMyUserId() {
        return myUserId;
    }

    public void setMyUserId(Long myUserId) {
        this.myUserId = myUserId;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("FriendEventResponse{");
        sb.append("friendsEvent=").append(friendsEvent);
        sb.append(", myUserId=").append(myUserId);
        sb.append('}');
        return sb.toString();
    }
}

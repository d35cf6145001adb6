package com.evririo.android.mlm.friends.network;

import com.evririo.android.library.network.Response;

import java.util.List;

/**
 * One page of a user's activities; count is the number of all of them, used for paging.
 */
public class FriendActivityResponse extends Response {

    private List<FriendActivity> events;
    private int count;

    public List<FriendActivity> getEvents() {
        return events;
    }

    public void setEvents(List<FriendActivity> events) {
        this.events = events;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}

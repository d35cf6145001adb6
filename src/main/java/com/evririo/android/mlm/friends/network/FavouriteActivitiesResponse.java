package com.evririo.android.mlm.friends.network;

import com.evririo.android.library.network.Response;

import java.util.List;

/**
 * One page of the favourite members' activities, newest first; count is the number of all of them.
 */
public class FavouriteActivitiesResponse extends Response {

    private List<FavouriteActivity> events;
    private int count;

    public List<FavouriteActivity> getEvents() {
        return events;
    }

    public void setEvents(List<FavouriteActivity> events) {
        this.events = events;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}

package com.evririo.android.mlm.events;

import com.evririo.android.library.network.Response;
import com.evririo.android.mlm.model.EventWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * One batch of events of the requested type (SINGLE or PERIODIC) changed on the server after the
 * requested timestamp. hasMore says another request is needed for the rest.
 */
public class DownloadChangesEventsResponse extends Response {

    /**
     * Empty, not null, when the server sent none or the request failed: the first sync reads the
     * PERIODIC list before it checks isSuccess.
     */
    private List<EventWrapper> events = new ArrayList<EventWrapper>();
    private boolean hasMore;

    public List<EventWrapper> getEvents() {
        return events;
    }

    public void setEvents(List<EventWrapper> events) {
        this.events = events;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    @Override
    public String toString() {
        return "DownloadChangesEventsResponse{errorCode=" + errorCode + ", events=" + (events != null ? events.size() : "null")
                + ", hasMore=" + hasMore + '}';
    }
}

/*
 * Holds a network response's result: a list of EventAttributeWrapper entries and a boolean flag,
 * each stored and returned as is through a plain getter and setter.
 */
package com.evririo.android.mlm.events;

import com.evririo.android.library.network.Response;
import com.evririo.android.mlm.model.EventAttributeWrapper;

import java.util.List;

public class DownloadChangesEventAttributesResponse extends Response {
    private List<EventAttributeWrapper> eventAttributes;
    /**
     * Defaults to false until setHasMore is called.
     */
    private boolean hasMore;

    /**
     * @return The eventAttributes
     */
    public List<EventAttributeWrapper> getEventAttributes() {
        return eventAttributes;
    }

    public void setEventAttributes(List<EventAttributeWrapper> eventAttributes) {
        this.eventAttributes = eventAttributes;
    }

    /**
     * @return The hasMore
     */
    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
}

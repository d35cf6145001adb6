/*
 * Holds the result of the event contacts download request: the changed contact rows and a flag
 * returned alongside them. EventContactsDAO.downloadChanges passes this class to
 * JsonHttpClient.get, which fills these fields from the response.
 */
package com.evririo.android.mlm.events;

import com.evririo.android.library.network.Response;
import com.evririo.android.mlm.model.EventContactWrapper;

import java.util.List;

public class DownloadChangesEventContactsResponse extends Response {

    private List<EventContactWrapper> eventContacts;
    /**
     * Copied from the response as is; nothing in this class interprets it.
     */
    private boolean hasMore;

    public List<EventContactWrapper> getEventContacts() {
        return eventContacts;
    }

    public void setEventContacts(List<EventContactWrapper> eventContacts) {
        this.eventContacts = eventContacts;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
}

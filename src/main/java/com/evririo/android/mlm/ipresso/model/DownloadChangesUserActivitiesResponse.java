/*
 * Holds one batch of downloaded user activities as UserActivityWrapper items, plus a flag telling
 * the caller whether more remain to fetch.
 */
package com.evririo.android.mlm.ipresso.model;

import com.evririo.android.library.network.Response;

import java.util.List;

public class DownloadChangesUserActivitiesResponse extends Response{

    private List<UserActivityWrapper> userActivities;
    
    /**
     * A primitive that defaults to false, so a response whose flag is never set reads as the last
     * batch.
     */
    private boolean hasMore;

    /**
     * @return the userActivities
     */
    public List<UserActivityWrapper> getUserActivities() {
        return userActivities;
    }

    /**
     * @param userActivities the userActivities to set
     */
    public void setUserActivities(List<UserActivityWrapper> userActivities) {
        this.userActivities = userActivities;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
}

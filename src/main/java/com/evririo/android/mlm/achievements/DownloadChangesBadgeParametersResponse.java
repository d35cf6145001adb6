/*
 * Holds the badge parameters the server returns from BadgeParameterDAO.downloadChanges, together
 * with a hasMore flag read through isHasMore.
 */
package com.evririo.android.mlm.achievements;

import com.evririo.android.library.network.Response;
import com.evririo.android.mlm.model.BadgeParameterWrapper;

import java.util.List;

public class DownloadChangesBadgeParametersResponse extends Response {

    private List<BadgeParameterWrapper> badgeParameters;

    /**
     * This is a primitive boolean, so it stays false unless the reply or setHasMore sets it.
     */
    private boolean hasMore;

    public List<BadgeParameterWrapper> getBadgeParameters() {
        return badgeParameters;
    }

    public void setBadgeParameters(List<BadgeParameterWrapper> badgeParameters) {
        this.badgeParameters = badgeParameters;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
}

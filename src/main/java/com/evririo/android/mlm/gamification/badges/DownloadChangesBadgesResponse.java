/*
 * Network response holding a list of badge wrappers and a hasMore flag, with plain accessors; the
 * list stays null until set.
 */
package com.evririo.android.mlm.gamification.badges;

import com.evririo.android.library.network.Response;
import com.evririo.android.mlm.model.BadgeWrapper;

import java.util.List;

public class DownloadChangesBadgesResponse extends Response {
    private List<BadgeWrapper> badges;
    private boolean hasMore;

    public List<BadgeWrapper> getBadges() {
        return badges;
    }

    public void setBadges(List<BadgeWrapper> badges) {
        this.badges = badges;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
}

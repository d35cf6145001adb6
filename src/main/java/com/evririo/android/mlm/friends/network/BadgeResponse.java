/*
 * Server reply holding a badge list typed as BadgeInfoWrapper, so each entry carries a
 * parameterValue; the list stays null until set.
 */
package com.evririo.android.mlm.friends.network;

import com.evririo.android.library.network.Response;

import java.util.List;

public class BadgeResponse extends Response {

    List<BadgeInfoWrapper> badges;

    public List<BadgeInfoWrapper> getBadges() {
        return badges;
    }

    public void setBadges(List<BadgeInfoWrapper> badges) {
        this.badges = badges;
    }
}

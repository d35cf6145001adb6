/*
 * Immutable pair of a user and their level, built through of, that can be flattened into a
 * StatsUser for statistics.
 */
package com.evririo.android.mlm.model;

import com.evririo.android.mlm.stats.StatsUser;

import java.io.Serializable;

public class UserLevelTO implements Serializable {

    public final UserWrapper user;
    public final LevelWrapper level;

    private UserLevelTO(UserWrapper user, LevelWrapper level) {
        this.user = user;
        this.level = level;
    }

    public static final UserLevelTO of(UserWrapper user, LevelWrapper level) {
        return new UserLevelTO(user, level);
    }

    /**
     * Copies the rank code from the level and every other field from the user; the numeric level
     * is taken from the user, not from the level object. Since of accepts nulls, a null user or
     * level makes this throw NullPointerException.
     */
    public final StatsUser convertAsStatsUser() {
        StatsUser statsUser = new StatsUser();
        statsUser.setRankCode(level.getRankCode());
        statsUser.setFirstName(user.getFirstName());
        statsUser.setLastName(user.getLastName());
        statsUser.setEmail(user.getEmail());
        statsUser.setLocalUserId(user.getLocalUserId());
        statsUser.setAddress(user.getAddress());
        statsUser.setCompany(user.getCompany());
        statsUser.setPhoto(user.getPhoto());
        statsUser.setSponsorId(user.getSponsorId());
        statsUser.setPhone(user.getPhone());
        statsUser.setLevel(user.getLevel());
        statsUser.setPoints(user.getPoints());

        return statsUser;
    }
}

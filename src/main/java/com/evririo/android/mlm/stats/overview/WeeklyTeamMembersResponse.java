package com.evririo.android.mlm.stats.overview;

import com.evririo.android.library.network.Response;

import java.util.List;

/**
 * Weekly scores of the signed-in user's team members for the requested week.
 */
public class WeeklyTeamMembersResponse extends Response {

    private List<FriendsScores> users;

    public List<FriendsScores> getUsers() {
        return users;
    }

    public void setUsers(List<FriendsScores> users) {
        this.users = users;
    }

    /**
     * False for a missing or empty list.
     */
    public boolean isAnyFriends() {
        return users != null && !users.isEmpty();
    }
}

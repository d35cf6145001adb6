/*
 * Response model for the team member count request, carrying one int count that reads 0 until set.
 */
package com.evririo.android.mlm.gamification.network;

import com.evririo.android.library.network.Response;

public class TeamMembersResponse extends Response {

    private int teamMemberCount;

    public int getTeamMemberCount() {
        return teamMemberCount;
    }

    public void setTeamMemberCount(int teamMemberCount) {
        this.teamMemberCount = teamMemberCount;
    }
}

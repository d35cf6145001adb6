/*
 * Tells a statistics child fragment that a different team member was selected.
 */
package com.evririo.android.mlm.stats;

public interface StatsFragmentCallback {
    void onTeamMemberChange(StatsUser newUser);
}

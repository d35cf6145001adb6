/*
 * Hosts the team member picker: newIntent packs the own user into the same bundle the list
 * fragment uses as its arguments, and onCreate reads it back out of the intent to build that
 * fragment inside the frame layout.
 */
package com.evririo.android.mlm.stats.members;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evririo.android.library.app.BaseFragmentActivity;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.stats.StatsUser;

public class GetTeamMemberActivity extends BaseFragmentActivity {

    public static Intent newIntent(StatsUser myOwn, Context context) {
        Bundle args = GetTeamMemberListFragment.createArguments(myOwn);
        Intent i = new Intent(context, GetTeamMemberActivity.class);
        i.putExtras(args);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frame);
        // The fragment is added only on first creation, because after recreation the fragment
        // manager restores the existing one and adding again would stack a second copy; an intent
        // without extras leaves the frame empty.
        if (savedInstanceState == null && getIntent().getExtras() != null) {
            StatsUser myOwn = (StatsUser) getIntent().getSerializableExtra(GetTeamMemberListFragment.OWN_USER_AND_LEVEL_KEY);
            GetTeamMemberListFragment f = GetTeamMemberListFragment.newInstance(myOwn);
            getSupportFragmentManager().beginTransaction().replace(R.id.frame, f).commit();
        }
    }
}

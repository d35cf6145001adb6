/*
 * Screen shown at the friends section's first launch, with a single invite button. Tapping it
 * clears the first-launch flag, opens the invite screen tagged with the FRIENDS source and closes
 * this screen. Back closes it without touching the flag.
 */
package com.evririo.android.mlm.friends;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evririo.android.library.app.BaseFragmentBackActivity;
import com.evririo.android.library.content.PropertiesManager;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.flurry.params.FlurryInviteSourceParam;
import com.evririo.android.mlm.friends.invites.InviteActivity;

public class FirstLaunchActivity extends BaseFragmentBackActivity {

    public static Intent newIntent(Context context) {
        return new Intent(context, FirstLaunchActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_launch);
        findViewById(R.id.invite_new_members).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onInvite();
            }
        });
    }


    public void onInvite() {
        // The flag is cleared before the invite screen starts, and only on this path, not on back.
        PropertiesManager.setFriendsFirstLaunch(getApplicationContext(), false);
        final Intent i = InviteActivity.newIntent(getApplicationContext(), FlurryInviteSourceParam.Value.FRIENDS);
        startActivity(i);
        // Finishing removes this activity from the back stack, so back from the invite screen does
        // not return here.
        finish();

    }

    @Override
    protected void onBackAction() {
        finish();
    }

}

/*
 * Opens the detail screen for one friend event and hosts FriendEventDetailsFragment in it. Each
 * newIntent overload stores the fragment's argument bundle as extras, one for a plain user id and
 * one for a full user object. onCreate reads the extras back by literal keys, so these keys must
 * match the ones createArguments writes.
 */
package com.evririo.android.mlm.friends.details.actions;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evririo.android.library.app.BaseFragmentBackActivity;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.friends.network.FriendUser;

public class FriendEventDetailsActivity extends BaseFragmentBackActivity {



    public static Intent newIntent(long eventId, FriendUser user, Context context) {
        Bundle args = FriendEventDetailsFragment.createArguments(eventId, user);
        Intent i = new Intent(context, FriendEventDetailsActivity.class);
        i.putExtras(args);
        return i;
    }

    public static Intent newIntent(long eventId, long userId, Context context) {
        Bundle args = FriendEventDetailsFragment.createArguments(eventId, userId);
        Intent i = new Intent(context, FriendEventDetailsActivity.class);
        i.putExtras(args);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Builds the fragment only on first creation, because the fragment manager restores it
        // after recreation. Without extras the frame stays empty.
        if (savedInstanceState == null) {
            if (getIntent().getExtras() != null) {
                // A missing event id becomes -1.
                long eventId = getIntent().getLongExtra("eventKey", -1);
                FriendEventDetailsFragment f;
                // the intent carries either a plain user id or a full user object
                if(getIntent().hasExtra("userIdKey")) {
                    long userId = getIntent().getLongExtra("userIdKey", -1);
                    f = FriendEventDetailsFragment.newInstance(eventId, userId);
                } else {
                    FriendUser user = (FriendUser) getIntent().getSerializableExtra("userKey");
                    f = FriendEventDetailsFragment.newInstance(eventId, user);
                }
                getSupportFragmentManager().beginTransaction().replace(R.id.frame, f).commit();
            }
        }

    }

    @Override
    protected void onBackAction() {
        finish();
    }
}

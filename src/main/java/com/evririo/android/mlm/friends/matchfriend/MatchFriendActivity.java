/*
 * Hosts a MatchFriendFragment in the frame layout for the FriendUser passed in the launching
 * Intent. newIntent stores the user as a serializable extra under USER_KEY, and onCreate reads it
 * back under the same key and hands it to the fragment.
 */
package com.evririo.android.mlm.friends.matchfriend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.evririo.android.library.app.BaseFragmentActivity;
import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.friends.network.FriendUser;

/**
 * Match a friend with an existing imported contact
 *
 */
public class MatchFriendActivity extends BaseFragmentActivity {

	private static final String USER_KEY = "friendUser";

	public static Intent newIntent(Context context, FriendUser user) {
		Intent i = new Intent(context, MatchFriendActivity.class);
		i.putExtra (USER_KEY, user);
		return i;
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frame);
        
        try {
        	// If the Intent carries no extras, getExtras() returns null and the
        	// NullPointerException is caught below, leaving the frame without a fragment.
        	FriendUser user = (FriendUser) getIntent().getExtras().getSerializable(USER_KEY);
        	FragmentManager fm = getSupportFragmentManager();

        	MatchFriendFragment fr = MatchFriendFragment.newInstance(user);

        	fm.beginTransaction().replace(R.id.frame, fr).commit();
        } catch (NullPointerException e) {
        	Logger.e("Friend user value passed is [null]");
        	e.printStackTrace();
        }
	}
}

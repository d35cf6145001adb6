/*
 * Shows one friend's details in a FriendDetailsFragment, built from either a serialized FriendUser
 * or a positive user id taken from the launch extras. The fragment calls back into the activity
 * when a favourite flag changes or the friend is removed. A favourite change survives recreation
 * and becomes RESULT_OK when the user goes back, while removal sets RESULT_OK and finishes at
 * once. The source value and friend type taken from the extras are handed out as Flurry parameter
 * objects.
 */
package com.evririo.android.mlm.friends.detailsnew;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.evririo.android.library.app.BaseFragmentBackActivity;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.flurry.FlurrySourceInterface;
import com.evririo.android.mlm.flurry.params.FlurryFriendDetailsSourceParam;
import com.evririo.android.mlm.flurry.params.FlurryFriendTypeParam;
import com.evririo.android.mlm.friends.RelationType;
import com.evririo.android.mlm.friends.network.FriendUser;

public class FriendDetailsActivity extends BaseFragmentBackActivity implements FriendDetailsFragment.OnFriendChangesListener, FlurrySourceInterface<FlurryFriendDetailsSourceParam> {
    /**
     * Set by onFavouriteChanged, saved and restored under the key "favouriteChanged", and read
     * only in onBackAction.
     */
    private boolean favouriteChanged = false;
    /**
     * Set only by setRelationValue, so it stays null when the activity is opened by id or the
     * relation type matches none of the three names.
     */
    private FlurryFriendTypeParam.Value friendTypeValue;

    public static final String USER = "user";
    public static final String USER_ID = "userId";
    public static final String SOURCE_VALUE = "sourceValue";
    
    private FlurryFriendDetailsSourceParam.Value sourceValue;

    /**
     * onCreate prefers this USER extra over USER_ID when both are present.
     */
    public static Intent newIntent(Context context, FriendUser user, FlurryFriendDetailsSourceParam.Value sourceValue) {
        Intent intent = new Intent(context, FriendDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(USER, user);
        bundle.putSerializable(SOURCE_VALUE, sourceValue);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * onCreate adds a fragment for this id only when it is greater than 0, so 0 or a negative id
     * leaves the frame empty.
     */
    public static Intent newIntent(Context context, long userId, FlurryFriendDetailsSourceParam.Value sourceValue) {
        Intent intent = new Intent(context, FriendDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong(USER_ID, userId);
        bundle.putSerializable(SOURCE_VALUE, sourceValue);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no extras, sourceValue stays null and no fragment is added.
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            sourceValue = (FlurryFriendDetailsSourceParam.Value) bundle.getSerializable(FriendDetailsActivity.SOURCE_VALUE);
            if (null != bundle.getSerializable(USER)) {
                FriendUser user = (FriendUser) bundle.getSerializable(USER);
                setRelationValue(user.getRelationType());
                FriendDetailsFragment friendDetailsFragment = FriendDetailsFragment.newInstance(user);
                // Registered before the commit so the fragment's callbacks reach
                // onFavouriteChanged and onFriendRemoved.
                friendDetailsFragment.setOnFavouriteChangedListener(this);
                FragmentManager fragmentManager = getSupportFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.frame, friendDetailsFragment).commit();
            } else if (bundle.getLong(USER_ID) > 0) {
                long userId = bundle.getLong(USER_ID);
                FriendDetailsFragment friendDetailsFragment = FriendDetailsFragment.newInstance(userId);
                friendDetailsFragment.setOnFavouriteChangedListener(this);
                FragmentManager fragmentManager = getSupportFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.frame, friendDetailsFragment).commit();
            }
        }
    }

    public void setRelationValue(String relationType) {

        // The three checks are independent; "UPLINE" matches only the second, any other string
        // leaves the previous value, and a null relationType throws NullPointerException at the
        // first equals.
        if (relationType.equals(RelationType.DOWNLINE.name())) {
            friendTypeValue = FlurryFriendTypeParam.Value.DOWNLINE;
        }
        if (relationType.equals(RelationType.UPLINE.name())){
            friendTypeValue = FlurryFriendTypeParam.Value.UPLINE;
        }
        if (relationType.equals(RelationType.FRIENDS.name())) {
            friendTypeValue = FlurryFriendTypeParam.Value.FRIEND;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("favouriteChanged", favouriteChanged);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Falls back to the current value when the key is missing.
        favouriteChanged = savedInstanceState.getBoolean("favouriteChanged", favouriteChanged);
    }

    @Override
    public void onBackAction() {
        // Without a favourite change no result is set, so the caller gets the default result.
        if (favouriteChanged)
            setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onFavouriteChanged() {
        favouriteChanged = true;
    }

    @Override
    public void onFriendRemoved() {
        // Removal reports RESULT_OK whether or not a favourite also changed.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public FlurryFriendDetailsSourceParam getSourceParam() {
        return new FlurryFriendDetailsSourceParam(sourceValue);
    }
    
    public FlurryFriendTypeParam getFriendTypeParam() {
        // May wrap null; see friendTypeValue.
        return new FlurryFriendTypeParam(friendTypeValue);
    }
}

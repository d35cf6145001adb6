/*
 * Hosts an InviteFragment in R.id.frame and relays its callbacks: the fragment can hide or show
 * the back button and can flag that a contact was invited. The invited flag is saved and restored
 * with the instance state and turns into RESULT_OK when the user backs out. The source value from
 * the launch intent is exposed as a Flurry parameter.
 */
package com.evririo.android.mlm.friends.invites;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.evririo.android.library.app.BaseFragmentBackActivity;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.flurry.FlurrySourceInterface;
import com.evririo.android.mlm.flurry.params.FlurryInviteSourceParam;

public class InviteActivity extends BaseFragmentBackActivity implements InviteFragment.OnHideBackButtonCallback, InviteFragment.OnInviteListener, FlurrySourceInterface<FlurryInviteSourceParam> {
    private FlurryInviteSourceParam.Value sourceValue;

    public static final String SOURCE_VALUE = "sourceValue";

    public static Intent newIntent(Context context, FlurryInviteSourceParam.Value sourceValue) {
        Intent intent = new Intent(context, InviteActivity.class);
        intent.putExtra(SOURCE_VALUE, sourceValue);
        return intent;
    }

    private boolean contactInvited = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this extra sourceValue stays null, and getSourceParam wraps null.
        if (getIntent().hasExtra(SOURCE_VALUE))
            sourceValue = (FlurryInviteSourceParam.Value) getIntent().getSerializableExtra(SOURCE_VALUE);

        // The key must match the one written in onSaveInstanceState.
        if (savedInstanceState != null)
            contactInvited = savedInstanceState.getBoolean("contactInvited", contactInvited);

        // On first creation a new InviteFragment replaces whatever is in R.id.frame; on
        // recreation the restored fragment is kept.
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            InviteFragment friendsFragment = InviteFragment.newInstance();
            fragmentManager.beginTransaction().replace(R.id.frame, friendsFragment).commit();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("contactInvited", contactInvited);
    }

    @Override
    protected void onBackAction() {
        // With no invite flagged, no result is set and the caller gets the default result.
        if (contactInvited)
            setResult(Activity.RESULT_OK);

        finish();
    }

    @Override
    public void onHideBackButton() {
        hideBackButton();
    }

    @Override
    public void onShowBackButton() {
        showBackButton();
    }

    @Override
    public void onInvitedFlag() {
        // Only ever set to true; nothing in this activity clears it.
        contactInvited = true;
    }

    @Override
    public FlurryInviteSourceParam getSourceParam() {
        return new FlurryInviteSourceParam(sourceValue);
    }
}

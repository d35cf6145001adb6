/*
 * Hosts the premium pager fragment, chosen by a stored screen number. It forwards activity results
 * to the fragment's billing wrapper so the purchase flow can finish, and reports a screen event
 * tagged with the premium source taken from the launching intent.
 */
package com.evririo.android.mlm.payment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evririo.android.library.app.BaseFragmentActivity;
import com.evririo.android.library.content.PropertiesManager;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.flurry.FlurryPremium;
import com.evririo.android.mlm.flurry.FlurryScreenEvent;
import com.evririo.android.mlm.flurry.params.FlurryPremiumSourceParam;

public class PremiumEncourageActivity extends BaseFragmentActivity {

    private static final String PREMIUM_SOURCE = "PREMIUM_SOURCE";
    private PremiumEncouragePagerFragment fragment;
    private FlurryPremiumSourceParam.Value premiumSource;

    public static Intent newIntent(Context context, FlurryPremiumSourceParam.Value premiumSource) {
        Intent i = new Intent(context, PremiumEncourageActivity.class);
        Bundle args = new Bundle();
        args.putSerializable(PREMIUM_SOURCE, premiumSource);
        i.putExtras(args);

        return i;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frame);


        // Without the extra, premiumSource stays null, and the screen event is built with null.
        if (getIntent().hasExtra(PREMIUM_SOURCE) && premiumSource == null) {
            premiumSource = (FlurryPremiumSourceParam.Value) getIntent().getSerializableExtra(PREMIUM_SOURCE);
        }

        int screenNumber = PropertiesManager.getGoProScreenNumber(this);

        // 0 picks GO_PRO_1, 1 picks GO_PRO_2, and any other value falls back to GO_PRO_1.
        switch (screenNumber) {
            case 0:
                fragment = PremiumEncouragePagerFragment.newInstance(GoProParam.GO_PRO_1);
                break;
            case 1:
                fragment = PremiumEncouragePagerFragment.newInstance(GoProParam.GO_PRO_2);
                break;
            default:
                fragment = PremiumEncouragePagerFragment.newInstance(GoProParam.GO_PRO_1);
        }

        // Runs on every onCreate, including re-creation, so a fresh fragment replaces any restored
        // one.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).commit();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // fragment is always set in onCreate. The result reaches super only when there is no
        // wrapper or IabHelper does not consume it.
        if (fragment.billingFragmentWrapper == null ||
                !fragment.billingFragmentWrapper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public FlurryScreenEvent getFlurryScreenEvent() {
        // getLevelParam comes from BaseFragmentActivity.
        return new FlurryPremium.PremiumBuyPremiumScreen(getLevelParam(), new FlurryPremiumSourceParam(premiumSource));
    }

}

/*
 * Entry screen that sets up push messaging, analytics and conversion reporting on each create. It
 * then either forwards a logged-in user who has finished the wizard to the main navigation screen,
 * or shows the login fragment. On a first create with deep links enabled, the fragment depends on
 * the link session data: referral data gives a referrer-aware fragment, partner data gives a
 * partner-aware one, and anything else gives the plain fragment.
 */
package com.evririo.android.mlm.profile;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evririo.android.library.app.BaseFragmentActivity;
import com.evririo.android.library.content.PropertiesManager;
import com.evririo.android.mlm.BranchProvider;
import com.evririo.android.mlm.BuildConfig;
import com.evririo.android.mlm.NavigationDrawerActivity;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.GaltaToHelper;
import com.google.ads.conversiontracking.AdWordsAutomatedUsageReporter;
import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.snapp.tracker.SnappAgent;
import com.galtato.library.core.GaltaTo;
import com.galtato.library.push.Push;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * User login to server and application
 */
public class LoginActivity extends BaseFragmentActivity {

    public static Intent newIntent(final Context context) {
        return new Intent(context, LoginActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (BuildConfig.FLAVOR_app.equals("flavorMlmMaster")) {
            // Runs only for the flavorMlmMaster build flavor.
            final SnappAgent agent = new SnappAgent(getActivity(), "YOUR_SNAPP_APP_KEY", 2);
        }

        Application app = this.getApplication();

        // Push, GaltaTo and the conversion report run on every create, before the login check.
        // They also run when this screen immediately forwards.
        Push.getInstance(this).registerForPushMessaging("YOUR_GCM_SENDER_ID");
        GaltaTo.INSTANCE.setAppKey(GaltaToHelper.getAppKey());
        GaltaTo.INSTANCE.init(app);

        AdWordsConversionReporter.reportWithConversionId(getApplicationContext(), getResources().getString(R.string.conversion_id), getResources().getString(R.string.first_use_label), "1.00", false);

        // Both flags must be set to skip login; a logged-in user who has not finished the wizard
        // still sees the login screen.
        if (PropertiesManager.isLoggedIn(this) && PropertiesManager.isWizardFinished(this)) {
            startActivity(NavigationDrawerActivity.prepareIntent(getApplicationContext()));
            // Finishing removes this screen from the back stack, and no layout is set on this
            // path.
            finish();
        } else {
            setContentView(R.layout.frame);
            // Runs only on a fresh create; after recreation the fragment manager restores the
            // fragment already in the frame.
            if (savedInstanceState == null) {
                if (getResources().getBoolean(R.bool.branchEnabled)) {
                    Branch branch = BranchProvider.getInstance(getActivity());
                    branch.setDebug();
                    // The listener runs once the session resolves, and the fragment is shown from
                    // there, so the frame stays empty until then.
                    branch.initSession(new Branch.BranchReferralInitListener() {
                        @Override
                        public void onInitFinished(JSONObject jsonObject, BranchError branchError) {

                            // Referral link data. A missing userPhoto or userId throws, and the
                            // catch shows the plain login fragment.
                            if (jsonObject != null && jsonObject.has("userName")) {
                                try {
                                    String userName = jsonObject.getString("userName");
                                    String userPhoto = jsonObject.getString("userPhoto");
                                    Long referrerId = jsonObject.getLong("userId");

                                    LoginFragment f = LoginFragment.newInstance(userName, userPhoto, referrerId);
                                    showLoginFragment(f);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    showLoginFragment(LoginFragment.newInstance());
                                }
                            } else if (jsonObject != null && jsonObject.has("partnerId")) {
                                try {
                                    // A partner link carries only partnerId. If it is not a
                                    // number, the plain login fragment is shown.
                                    Long partnerId = jsonObject.getLong("partnerId");
                                    LoginFragment f = LoginFragment.newInstance(partnerId);
                                    showLoginFragment(f);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    showLoginFragment(LoginFragment.newInstance());
                                }
                            } else {
                                // Reached for a null payload or for one with neither userName nor
                                // partnerId; the error argument is not examined.
                                LoginFragment f = LoginFragment.newInstance();
                                showLoginFragment(f);
                            }
                        }
                    }, true, getActivity());
                } else {
                    // When deep links are disabled in resources, the plain fragment is shown at
                    // once.
                    LoginFragment f = LoginFragment.newInstance();
                    showLoginFragment(f);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, not just the first, with the same conversion id as the report made
        // in onCreate.
        AdWordsAutomatedUsageReporter.enableAutomatedUsageReporting(getApplicationContext(), getResources().getString(R.string.conversion_id));
    }

    private void showLoginFragment(LoginFragment f) {
        // commitAllowingStateLoss lets the transaction go through even after the activity state
        // was saved, as can happen when the session callback arrives late; a plain commit would
        // throw in that case.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame, f).commitAllowingStateLoss();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent() calls see the newest intent rather
        // than the one that launched the activity.
        this.setIntent(intent);
    }
}

/*
 * Shows one badge's details on a screen opened with an intent from newIntent. The badge wrapper,
 * the analytics source and a hide-progress flag travel as extras. onCreate reads them back and
 * fills the badge view with the title and requirement text, then either the completed state or a
 * rounded percentage, and finally hides progress if the flag is set. The wrapper and source kept
 * in fields are reused later to build the analytics screen event.
 */
package com.evririo.android.mlm.gamification.badges;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evririo.android.library.app.BaseFragmentActivity;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.flurry.FlurryOffice;
import com.evririo.android.mlm.flurry.FlurryScreenEvent;
import com.evririo.android.mlm.flurry.params.FlurryBadgeNameParam;
import com.evririo.android.mlm.flurry.params.FlurryBadgeSourceParam;
import com.evririo.android.mlm.friends.network.BadgeInfoWrapper;
import com.evririo.android.mlm.gamification.widgets.ItemBadgeDetails;
import com.evririo.android.mlm.model.BadgesCode;

public class CreateBadgeDetailsActivity extends BaseFragmentActivity {

    private static final String BADGE_KEY = "badgeKey";
    public static final String BADGE_SOURCE = "BADGE_SOURCE";
    public static final String PROGRESS_HIDDEN = "progressHidden";

    ItemBadgeDetails badgeDetails;

    private BadgeInfoWrapper badgeWrapper;
    private FlurryBadgeSourceParam.Value badgeSource;
    private boolean progressHidden;

    /**
     * Packs all three values into one extras bundle whose keys must match those read in onCreate;
     * the badge and source go in as Serializable values.
     */
    public static Intent newIntent(Context context, BadgeInfoWrapper friendBadge, FlurryBadgeSourceParam.Value badgeSource, boolean progressHidden) {
        Intent intent = new Intent(context, CreateBadgeDetailsActivity.class);
        Bundle extras = new Bundle();
        extras.putSerializable(BADGE_KEY, friendBadge);
        extras.putSerializable(BADGE_SOURCE, badgeSource);
        extras.putBoolean(PROGRESS_HIDDEN, progressHidden);

        intent.putExtras(extras);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_badge_details);

        // The source extra is read only while no source is held yet, and stays null when the
        // intent lacks it.
        if (getIntent().hasExtra(BADGE_SOURCE)) {
            if (badgeSource == null) {
                badgeSource = (FlurryBadgeSourceParam.Value) getIntent().getSerializableExtra(BADGE_SOURCE);
            }
        }
        if (getIntent().hasExtra(PROGRESS_HIDDEN)) {
            progressHidden = getIntent().getBooleanExtra(PROGRESS_HIDDEN, false);
        }

        badgeDetails = (ItemBadgeDetails) findViewById(R.id.detailed_badge);

        findViewById(R.id.back_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackAction();
            }
        });

        {
            // The badge extra is a precondition, since everything below dereferences badgeWrapper
            // without a null check.
            badgeWrapper = (BadgeInfoWrapper) getIntent().getExtras().getSerializable(BADGE_KEY);

            BadgesCode bc = badgeWrapper.getBadgeCodeMetadata();
            // The threshold is truncated to int and the value cast to double so the division is
            // not integer division; a value of 3 with a threshold of 4 gives 0.75 * 100 = 75.0.
            int treshold = (int) badgeWrapper.getParameterThresholdSafe();
            double progress = ((double) badgeWrapper.getParameterValue() / treshold) * 100;
            // Only thresholds above 1 add a counter such as " [3/4] " after the requirement text,
            // and only while the badge is unfinished and progress is shown.
            if (treshold > 1) {
                String progressInfo = "";
                if (!badgeWrapper.isCompleted() && !progressHidden) {
                    progressInfo = " [" + badgeWrapper.getParameterValue() + "/" + treshold + "] ";
                }
                badgeDetails.setBadgeDescription(bc.getRequirementsResource(this)
                        + progressInfo);
            } else {
                badgeDetails.setBadgeDescription(bc.getRequirementsResource(this));
            }
            badgeDetails.setBadgeTitle(bc.getNameResource(getApplicationContext()));
            if (badgeWrapper.isCompleted()) {
                badgeDetails.setBadgeImage(bc.resBadgeImageId);
                badgeDetails.setCompletedProgress();
            } else {
                // A zero threshold makes the double division give infinity or NaN instead of
                // throwing, so no progress is set then.
                if (treshold != 0) {
                    badgeDetails.setProgress((int) Math.round(progress));
                }
            }
        }
        // Runs after the progress was set, so hiding overrides both the completed and the partial
        // state.
        if (progressHidden) {
            badgeDetails.hideProgress();
        }
    }

    @Override
    public FlurryScreenEvent getFlurryScreenEvent() {
        return new FlurryOffice.OfficeBadgeDetailsScreen(
                getLevelParam(),
                new FlurryBadgeNameParam(badgeWrapper.getName()),
                new FlurryBadgeSourceParam(badgeSource));
    }

    public void onBackAction() {
        finish();
    }
}

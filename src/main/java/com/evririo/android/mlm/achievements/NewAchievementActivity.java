/*
 * Turns the NotificationTO carried by the launching intent into a queue of achievement pages and
 * shows them one at a time in a single fragment container. Pages are queued in a fixed order:
 * points, main level, weekly engagement, then one page per badge. Each page reports that it is
 * done through onClose. That advances currentFragmentPosition and swaps in the next page. After
 * the last page, or at once when the notification asks for none, the activity finishes.
 */
package com.evririo.android.mlm.achievements;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.evririo.android.library.app.BaseFragmentActivity;
import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.model.BadgeWrapper;
import com.evririo.android.mlm.profile.NotificationTO;

import java.util.ArrayList;
import java.util.List;

public class NewAchievementActivity extends BaseFragmentActivity implements OnNotificationClose {
    /**
     * Index into fragmentList of the page on screen. It starts at 0 and only grows in changePage.
     * It is not written to the saved state, so a recreated activity starts again from the first
     * page.
     */
    private int currentFragmentPosition = 0;
    /**
     * Rebuilt from the notification on every onCreate, in display order.
     */
    List<Fragment> fragmentList;
    NewPointsAchievementFragment newPointsFragment;
    NewLevelAchievementFragment newUserLevelFragment;
    NewExperienceLevelAchievementFragment newAbilityLevelFragment;
    NewWeeklyEngagementAchievementFragment newEngagementFragment;

    /**
     * Filled from the intent extras under NOTIFICATION_TAG; onCreate reads every flag from it.
     */
    private NotificationTO notifications = null;
    public static final String NOTIFICATION_TAG = "transferObject";

    /**
     * The transfer object goes in as a Serializable extra, which onCreate reads back under the
     * same key. The caller starts the returned intent.
     */
    public static Intent newIntent(Context context, NotificationTO notificationTransfer) {
        Intent i = new Intent(context, NewAchievementActivity.class);
        Bundle args = new Bundle();
        args.putSerializable(NOTIFICATION_TAG, notificationTransfer);
        i.putExtras(args);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_notification);
        fragmentList = new ArrayList<Fragment>();

        // The extras are read on every creation, including after a configuration change.
        if (getIntent().getExtras() != null)
            notifications = (NotificationTO) getIntent().getExtras().getSerializable(NOTIFICATION_TAG);

        // Points are queued first, so whenever there are new points the page at position 0 is the
        // points page.
        if (notifications.isNewPoints()) {
            IdlingResources.getPointsIdlingResource().increment();
            // A points page restored after recreation counts down once more in its
            // onActivityCreated, before the replace below puts a new one in its place.
            if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof NewPointsAchievementFragment)
                IdlingResources.getPointsIdlingResource().increment();
            Logger.i("FOUND POINTS: " +
                            notifications.getEarnedPoints()
            );

            newPointsFragment = NewPointsAchievementFragment.newInstance(notifications.getEarnedPoints());
            fragmentList.add(newPointsFragment);
        }

        if (notifications.isNewUserLevel()) {
            newUserLevelFragment = NewLevelAchievementFragment.newInstance(notifications.getPreviousMainLevel(),
                    notifications.getNewMainLevel()
            );
            fragmentList.add(newUserLevelFragment);
        }

        if(notifications.isNewWeeklyEngagement()) {
            newEngagementFragment = NewWeeklyEngagementAchievementFragment.newInstance(
                    notifications.getWeeklyEngagementLevel(),
                    notifications.getNextWeeklyEngagementLevel(),
                    notifications.getThisWeekPoints()
            );
            fragmentList.add(newEngagementFragment);
        }

        // Adds one page per badge for indexes 0 to getBadgesCount() - 1, taken from getBadges().
        // For example, new points plus two badges give three pages: points, badge 0, badge 1.
        if (notifications.isNewBadge())
            for(int i = 0; i < notifications.getBadgesCount(); i++)
                fragmentList.add(NewBadgeAchievementFragment.newInstance(notifications.getBadges().get(i)));

        // Only the first page is shown here. The rest wait for changePage.
        if(fragmentList.size() != 0) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, fragmentList.get(currentFragmentPosition));
            transaction.commit();
        }
        else
            finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Moves forward one page, or finishes once the index passes the end. With three pages, the
     * calls at positions 0 and 1 show pages 1 and 2, and the third call makes the index 3 and
     * finishes. commitAllowingStateLoss lets the replace run even after state has been saved, at
     * the cost of the transaction not being kept if the activity is recreated.
     */
    public void changePage(){
        Logger.i("VIEW CLICKED");
        currentFragmentPosition++;
        if(currentFragmentPosition < fragmentList.size()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, fragmentList.get(currentFragmentPosition));
            transaction.commitAllowingStateLoss();
        }
        else
            finish();
    }

    /**
     * Each close from a page moves the queue exactly one step.
     */
    @Override
    public void onClose() {
        changePage();
    }
}

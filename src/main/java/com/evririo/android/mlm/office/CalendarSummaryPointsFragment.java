/*
 * Shows the user's points for today and yesterday, their main level and their level progress, and
 * opens the gamification screen from a button. Each time the fragment starts, it registers on the
 * Otto bus and reloads the stats through ProfileDAO's asynchronous single-row query. An
 * OfficeRefreshSummaryPoints event received while the fragment is started runs the same reload
 * after a short delay. The results reach the views only while the fragment is added.
 */
package com.evririo.android.mlm.office;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evririo.android.library.app.BaseFragment;
import com.evririo.android.library.async.OttoBusProvider;
import com.evririo.android.library.database.OnSingleRowSelectCallback;
import com.evririo.android.library.log.Logger;
import com.evririo.android.library.widget.LevelProgressBar;
import com.evririo.android.library.widget.TypefaceTextView;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.gamification.GamificationActivity;
import com.evririo.android.mlm.office.eventsrecyclerfragment.ottoevents.OfficeRefreshSummaryPoints;
import com.evririo.android.mlm.profile.ProfileDAO;
import com.squareup.otto.Subscribe;

public class CalendarSummaryPointsFragment extends BaseFragment {

    TypefaceTextView todayPointsCount;
    TypefaceTextView yesterdayPointsCount;
    TypefaceTextView level;
    LevelProgressBar levelProgressBar;

    View gamificationButton;

    /** Creates a new instance of this fragment. **/
    public static CalendarSummaryPointsFragment newInstance() {
        Logger.d("CreateGamificationFragment --> newInstance() ::: NEW");
        return new CalendarSummaryPointsFragment();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with unregistering in onStop, so refresh events reach this
        // fragment only between start and stop. The reload right after it picks up any change made
        // while the fragment was stopped.
        OttoBusProvider.getInstance().register(this);
        refreshSummaryPoints();
    }

    @Override
    public void onStop() {
        super.onStop();
        OttoBusProvider.getInstance().unregister(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retention is requested only when there is no parent fragment, because the framework does
        // not allow retaining fragments that are nested in another fragment.
        setRetainInstance(getParentFragment() == null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_summary_points_container, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // These fields stay null until the layout is inflated, and refreshSummaryPoints writes to
        // them when its query returns.
        todayPointsCount = (TypefaceTextView) findViewById(R.id.today_points_count);
        yesterdayPointsCount = (TypefaceTextView) findViewById(R.id.yesterday_points_count);
        level = (TypefaceTextView) findViewById(R.id.level);
        levelProgressBar = (LevelProgressBar) findViewById(R.id.level_progress_bar);
        gamificationButton = findViewById(R.id.gamefication_button);

        gamificationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGameficationActivity();
            }
        });
    }

    /**
     * When a user attend new events those otto events will be handle.
     */
    @Subscribe
    public void onRefreshSummaryPoints(OfficeRefreshSummaryPoints ev) {
        // new Handler() binds to the calling thread's Looper, so the reload runs on that thread
        // 400 ms after the event instead of at once.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                refreshSummaryPoints();
            }
        }, 400);
    }

    /**
     * Refresh the summary informations.
     */
    public void refreshSummaryPoints() {
        ProfileDAO.getInstance(getActivity()).selectUserStatsAsync(new OnSingleRowSelectCallback<UserStatsTO>() {
            @Override
            public void onSelect(@Nullable UserStatsTO result) {
                // The isAdded check skips the view writes when the query finishes after the
                // fragment was removed. A null row shows "0" in every text field and sets the
                // progress bar to 0.
                if (isAdded()) {
                    todayPointsCount.setText(result != null ? result.getTodayPointsText() : "0");
                    yesterdayPointsCount.setText(result != null ? result.getYesterdayPointsText() : "0");
                    level.setText(result != null ? result.getMainLevelNoText() : "0");
                    levelProgressBar.setProgress(result != null ? result.getProgress() : 0);
                }
            }
        });
    }

    void openGameficationActivity() {
        Logger.i("GAMIFICATION ACTIVITY");
        // The Intent is built from the host activity.
        Intent intent = GamificationActivity.newIntent(getActivity());
        startActivity(intent);
    }
}

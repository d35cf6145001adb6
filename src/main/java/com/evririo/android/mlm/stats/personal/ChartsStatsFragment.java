/*
 * Shows a user's statistics as week and month chart pagers, in either personal (DOWNLINE) or team
 * mode. The user and analytics source come from the arguments in onCreate, and the host activity
 * or parent fragment must implement StatisticsType. Each load first finds the user's earliest
 * action date. For one's own personal stats it comes from the local actions database; otherwise a
 * background task fetches it. The date then seeds the year-month list and a fresh pair of pager
 * adapters chosen by statType. statType and actualStatsUser are shared state, changed by the
 * team/personal switch event and by onTeamMemberChange, and results that arrive after the fragment
 * is detached are dropped.
 */
package com.evririo.android.mlm.stats.personal;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.evririo.android.library.database.OnSingleRowSelectCallback;
import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.flurry.FlurryScreenEvent;
import com.evririo.android.mlm.flurry.FlurryStatistics;
import com.evririo.android.mlm.flurry.params.FlurryStatisticsSourceParam;
import com.evririo.android.mlm.flurry.params.FlurryStatisticsTypeParam;
import com.evririo.android.mlm.friends.widgets.TeamPersonalSwitchView;
import com.evririo.android.mlm.profile.ActionsDAO;
import com.evririo.android.mlm.stats.BaseMonthStatsPagerAdapter;
import com.evririo.android.mlm.stats.BaseStatisticFragment;
import com.evririo.android.mlm.stats.BaseWeekStatsPagerAdapter;
import com.evririo.android.mlm.stats.StatisticsType;
import com.evririo.android.mlm.stats.StatsFragmentCallback;
import com.evririo.android.mlm.stats.StatsType;
import com.evririo.android.mlm.stats.StatsUser;
import com.evririo.android.mlm.stats.network.GetOldestActionDateTaskAbstract;
import com.evririo.android.mlm.stats.network.OldestActionDateResponse;
import com.evririo.android.mlm.stats.team.StatsTeamMonthPagerAdapter;
import com.evririo.android.mlm.stats.team.StatsTeamWeekPagerAdapter;
import com.squareup.otto.Subscribe;

import java.util.HashMap;

import org.joda.time.DateTime;
import org.joda.time.YearMonth;

/**
 * Passes itself as both the page-change listener and the data provider to every pager adapter it
 * creates, so adapters read the user and first action date through getStatsUser and
 * getFirstActionDateTime.
 */
public class ChartsStatsFragment extends BaseStatisticFragment<BaseWeekStatsPagerAdapter, BaseMonthStatsPagerAdapter> implements StatsFragmentCallback {
    public static final String ACTUAL_STATS_USER_KEY = "personalStatsUser";
    private static final String STATISTICS_SOURCE = "STATISTICS_SOURCE";
    private DateTime firstActionDateTime;
    /**
     * Starts as DOWNLINE to match the PERSONAL option checked in onActivityCreated.
     */
    private StatsType statType = StatsType.DOWNLINE;
    private StatisticsType statisticsType;
    private StatsUser actualStatsUser;
    /**
     * Only the team lookup stores its task here, which is what onDestroyView can cancel.
     */
    private GetOldestActionDateTask task;
    private FlurryStatisticsSourceParam.Value statisticsSource;

    public static ChartsStatsFragment newInstance(StatsUser statsUser, FlurryStatisticsSourceParam.Value statisticsSource) {
        ChartsStatsFragment fragment = new ChartsStatsFragment();
        fragment.setArguments(createArguments(statsUser, statisticsSource));
        return fragment;
    }

    public static Bundle createArguments(StatsUser statsUser, FlurryStatisticsSourceParam.Value statisticsSource) {
        Bundle arguments = new Bundle();
        arguments.putSerializable(ACTUAL_STATS_USER_KEY, statsUser);
        arguments.putSerializable(STATISTICS_SOURCE, statisticsSource);
        return arguments;
    }

    @Override
    public void onResume() {
        super.onResume();
        // isMe is inherited state, refreshed from whichever user is current when the fragment
        // resumes.
        isMe = actualStatsUser.isMe();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must hold a StatsUser, because the isMe() call two lines below
        // dereferences it.
        actualStatsUser = (StatsUser) getSerializable(ACTUAL_STATS_USER_KEY);
        statisticsSource = (FlurryStatisticsSourceParam.Value) getSerializable(STATISTICS_SOURCE);
        isMe = actualStatsUser.isMe();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof StatisticsType) {
            this.statisticsType = (StatisticsType) activity;
        }
        // The parent fragment is consulted only when the activity does not implement
        // StatisticsType.
        if (this.statisticsType == null && getParentFragment() instanceof StatisticsType) {
            this.statisticsType = (StatisticsType) getParentFragment();
        }
        // Failing here guarantees statisticsType is non-null for getFlurryScreenEvent.
        if (this.statisticsType == null) {
            throw new RuntimeException("Either activity of this fragment or it's parent fragment must implement " + StatisticsType.class.getSimpleName());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels with interruption only while the task has not finished, so no result reaches a
        // fragment whose view is gone.
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.cancel(true);
        }
    }

    @Override
    protected FlurryScreenEvent getFlurryScreenEvent() {
        FlurryStatisticsSourceParam statisticsSourceParam = new FlurryStatisticsSourceParam(statisticsSource);
        // The MY_STATISTICS or FRIEND_STATISTICS choice follows the host's isMyOwnStats(), not
        // this fragment's isMe.
        FlurryStatisticsTypeParam statisticsTypeParam = new FlurryStatisticsTypeParam(statisticsType.isMyOwnStats() ?
                FlurryStatisticsTypeParam.Value.MY_STATISTICS :
                FlurryStatisticsTypeParam.Value.FRIEND_STATISTICS);
        return new FlurryStatistics.StatisticsChartsScreen(getLevelParam(), statisticsSourceParam, statisticsTypeParam);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load always uses personal mode, matching the default statType and the option
        // checked next.
        getLocalTeamMemberStats(actualStatsUser);
        teamPersonalSwitchView.check(TeamPersonalSwitchView.TeamPersonalOption.PERSONAL);
    }

    @Override
    public StatsUser getStatsUser() {
        return actualStatsUser;
    }

    @Override
    public DateTime getFirstActionDateTime() {
        return firstActionDateTime;
    }

    @Override
    public void onTeamMemberChange(StatsUser statsUser) {
        Logger.i("ON TEAM MEMBER CHANGE : " + statsUser);
        // The current statType is kept, and the reload goes through the lookup that matches it.
        this.actualStatsUser = statsUser;
        isMe = actualStatsUser.isMe();
        if (statType == StatsType.TEAM) {
            getExternalTeamMemberStats(actualStatsUser);
        } else {
            getLocalTeamMemberStats(actualStatsUser);
        }
    }

    @Subscribe
    public void onTeamPersonalOptionChange(TeamPersonalSwitchView.TeamPersonalOption option) {
        // Each case sets statType before loading, because the result callbacks read statType to
        // pick the adapters; any other option is ignored.
        switch (option) {
            case PERSONAL:
                statType = StatsType.DOWNLINE;
                getLocalTeamMemberStats(actualStatsUser);
                break;
            case TEAM:
                statType = StatsType.TEAM;
                getExternalTeamMemberStats(actualStatsUser);
                break;
        }
    }

    /**
     * Both adapter pairs use the child fragment manager and replace whatever adapters were
     * installed before.
     */
    private void setStatsAdapter(StatsType statsType) {
        switch (statsType) {
            case DOWNLINE:
                StatsDownlineWeekPagerAdapter weekAdapter = new StatsDownlineWeekPagerAdapter(getChildFragmentManager(), this, this);
                StatsDownlineMonthPagerAdapter monthAdapter = new StatsDownlineMonthPagerAdapter(getChildFragmentManager(), this, this);
                initStatsPagersAdapter(weekAdapter, monthAdapter);
                break;
            case TEAM:
                StatsTeamWeekPagerAdapter teamWeekAdapter = new StatsTeamWeekPagerAdapter(getChildFragmentManager(), this, this);
                StatsTeamMonthPagerAdapter teamMonthAdapter = new StatsTeamMonthPagerAdapter(getChildFragmentManager(), this, this);
                initStatsPagersAdapter(teamWeekAdapter, teamMonthAdapter);
                break;
        }
    }

    private void getLocalTeamMemberStats(final StatsUser statsUser) {
        Logger.i("GET TEAM MEMBER STATS FOR USER : [" + statsUser + "] ");
        // Only one's own personal stats use the local database; another user's personal stats go
        // through the DOWNLINE network lookup.
        if (statsUser.isMe()) {
            ActionsDAO.getInstance(getApplicationContext()).selectFirstActionEarnDateAsync(new OnSingleRowSelectCallback<DateTime>() {
                @Override
                public void onSelect(@Nullable DateTime result) {
                    // The database callback can arrive after the fragment is removed, so the UI is
                    // touched only while it is still added.
                    if (isAdded()) {
                        Logger.i("--==[PERSONAL STATS FRAGMENT RESULT : [" + result + "]==--");
                        firstActionDateTime = result;
                        // The month list starts at the month containing the first action, so an
                        // action on the 15th of some month yields that same year and month.
                        setYearMonthStatsList(new YearMonth(firstActionDateTime));
                        // Uses statType as it is when the result arrives, not as it was when the
                        // request was made.
                        setStatsAdapter(statType);
                    }
                }
            });
        } else {
            getOldestActionDateForDownline(statsUser.getUserId());
        }
    }

    private void getExternalTeamMemberStats(final StatsUser statsUser) {
        getOldestActionDateForTeam(statsUser.getUserId());
    }

    private void getOldestActionDateForTeam(Long userId) {
        HashMap<String, String> params = new HashMap<>();
        // With a null userId the request is sent with an empty parameter map.
        if (userId != null) {
            params.put("userId", String.valueOf(userId));
        }
        task = new GetOldestActionDateTask(getActivity(), StatsType.TEAM);
        task.execute(params);
    }

    private void getOldestActionDateForDownline(Long userId) {
        // A downline lookup needs a concrete user, so a null id is rejected before any request is
        // built.
        if (userId == null) {
            throw new IllegalArgumentException("Can not get oldest action date for downline , user id is null");
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(userId));
        // This task is not kept in the task field.
        new GetOldestActionDateTask(getActivity(), StatsType.DOWNLINE).execute(params);
    }

    /**
     * Handles both team and downline results; a null result leaves the current adapters and date
     * unchanged.
     */
    private void handleGetOldestDownlineAction(OldestActionDateResponse result) {
        Logger.i("Handle oldest downline action : " + result);
        if (result != null) {
            firstActionDateTime = result.getOldestActionDate();
            setYearMonthStatsList(new YearMonth(this.firstActionDateTime));
            setStatsAdapter(statType);
        }
    }

    /**
     * Declared as an inner class so onSuccess can reach the fragment's state, and it drops results
     * once the fragment is no longer added.
     */
    public class GetOldestActionDateTask extends GetOldestActionDateTaskAbstract {
        public GetOldestActionDateTask(FragmentActivity activity, StatsType statsType) {
            super(activity, statsType);
        }

        @Override
        public void onSuccess(OldestActionDateResponse result) {
            if (isAdded()) {
                handleGetOldestDownlineAction(result);
            }
        }
    }
}

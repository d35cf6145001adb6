/*
 * Shows team statistics for one StatsUser, which onCreate reads from the fragment arguments. Once
 * the activity is created, it asks an async task for the oldest action date of that user's team.
 * When the response arrives while the fragment is still added, it stores the date and builds the
 * year-month list. It then either creates the week and month pager adapters, or tells the existing
 * ones that the user changed and refreshes them. onTeamMemberChange repeats the request for a new
 * member, and onDestroyView cancels a task that is still running. The adapters get this fragment
 * as listener and data provider, and read the user and first date back through getStatsUser and
 * getFirstActionDateTime.
 */
package com.evririo.android.mlm.stats.team;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.friends.widgets.TeamPersonalSwitchView;
import com.evririo.android.mlm.stats.BaseStatisticFragment;
import com.evririo.android.mlm.stats.StatsFragmentCallback;
import com.evririo.android.mlm.stats.StatsType;
import com.evririo.android.mlm.stats.StatsUser;
import com.evririo.android.mlm.stats.network.GetOldestActionDateTaskAbstract;
import com.evririo.android.mlm.stats.network.OldestActionDateResponse;

import java.util.HashMap;

import org.joda.time.DateTime;
import org.joda.time.YearMonth;

public class TeamStatsFragment extends BaseStatisticFragment<StatsTeamWeekPagerAdapter, StatsTeamMonthPagerAdapter> implements StatsFragmentCallback {

    /**
     * createArguments writes the user under this key and onCreate reads it back with the same
     * constant.
     */
    public static final String ACTUAL_STATS_USER_KEY = "personalStatsUser";
    private StatsUser actualStatsUser;
    /**
     * Stays null until the first non-null response; adapters compute their page weeks from it, so
     * they are only created after it is set.
     */
    private DateTime firstActionDateTime;
    /**
     * Holds the latest request so that onDestroyView can cancel it if it has not finished.
     */
    private GetOldestActionDateTask task;


    public static TeamStatsFragment newInstance(StatsUser statsUser) {
        TeamStatsFragment fragment = new TeamStatsFragment();
        Bundle args = createArguments(statsUser);

        fragment.setArguments(args);
        return fragment;
    }


    public static Bundle createArguments(StatsUser statsUser) {
        Bundle args = new Bundle();
        args.putSerializable(ACTUAL_STATS_USER_KEY, statsUser);

        return args;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needs arguments built by createArguments: the StatsUser must be present, because isMe is
        // read from it straight away.
        actualStatsUser = (StatsUser) getSerializable(ACTUAL_STATS_USER_KEY);
        isMe = actualStatsUser.isMe();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Recomputes isMe from the current user, which onTeamMemberChange may have replaced.
        isMe = actualStatsUser.isMe();
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Starts the first oldest-date request; the adapters are created in the response handler,
        // not here.
        getTeamMemberStats(actualStatsUser);
        // Selects the team option on the switch view that the base class holds.
        teamPersonalSwitchView.check(TeamPersonalSwitchView.TeamPersonalOption.TEAM);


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
        actualStatsUser = statsUser;
        isMe = actualStatsUser.isMe();
        // Starts a new request; when it returns with a result, the adapters that already exist are
        // notified instead of rebuilt.
        getOldestActionDateForTeam(actualStatsUser.getUserId());
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Only a task that has not finished is cancelled; cancel(true) also allows its background
        // work to be interrupted.
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.cancel(true);
        }
    }


    /**
     * GETTING USER STATS
     */
    private void getTeamMemberStats(StatsUser user) {
        Logger.i("GET TEAM MEMBER STATS FOR USER : [" + user + "] ");
        getOldestActionDateForTeam(user.getUserId());
    }


    private void getOldestActionDateForTeam(Long userId) {
        HashMap<String, String> params = new HashMap<>();

        // A null userId means the request carries no userId parameter.
        if (userId != null) {
            params.put("userId", String.valueOf(userId));
        }

        // A new task is created on every call, because an AsyncTask instance can be executed only
        // once.
        task = new GetOldestActionDateTask(getActivity(), StatsType.TEAM);
        task.execute(params);
    }


    /**
     * HANDLE GET OLDEST ACTION DATE
     */
    private void handleGetOldestTeamAction(OldestActionDateResponse result) {
        Logger.i("Handle oldest downline action : " + result);
        // A null result is ignored, so the previous date and adapters stay as they were.
        if (result != null) {

            this.firstActionDateTime = result.getOldestActionDate();
            // The month list starts at the month of the first action.
            setYearMonthStatsList(new YearMonth(firstActionDateTime));

            // if both adapters already exist then notify them about stats user's change
            if (isStatsMonthAdapter() && isStatsWeekAdapter()) {
                statsMonthAdapter.onStatsUserChange();
                statsWeekAdapter.onStatsUserChange();

                // Runs after both adapters have taken the new user and before they are refreshed.
                setEndItemPosition();

                statsMonthAdapter.notifyDataSetChanged();
                statsWeekAdapter.notifyDataSetChanged();
            } else {
                setStatsAdapter();
            }
        }
    }


    private void setStatsAdapter() {
        if (isStatsWeekAdapter() && isStatsMonthAdapter()) {
            Logger.i("-----------ELSE ADAPTER EXIST-----");
            statsMonthAdapter.onStatsUserChange();
            statsWeekAdapter.onStatsUserChange();

            setEndItemPosition();
            statsMonthAdapter.notifyDataSetChanged();
            statsWeekAdapter.notifyDataSetChanged();

        } else {
            // Passing this fragment twice makes it both the page listener and the data provider
            // the adapters read the user and first date from.
            StatsTeamWeekPagerAdapter weekAdapter = new StatsTeamWeekPagerAdapter(getChildFragmentManager(), this, this);
            StatsTeamMonthPagerAdapter monthAdapter = new StatsTeamMonthPagerAdapter(getChildFragmentManager(), this, this);
            initStatsPagersAdapter(weekAdapter, monthAdapter);
        }

    }


    /**
     * SERVER REQUEST : get first action date for team
     */
    public class GetOldestActionDateTask extends GetOldestActionDateTaskAbstract {

        public GetOldestActionDateTask(FragmentActivity activity, StatsType statsType) {
            super(activity, statsType);
        }

        @Override
        public void onSuccess(OldestActionDateResponse result) {
            // The response can arrive after the fragment was detached; it is dropped then, because
            // the handler uses the child fragment manager and views.
            if (TeamStatsFragment.this.isAdded()) {
                handleGetOldestTeamAction(result);
            }
        }
    }
}

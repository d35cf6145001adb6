/*
 * Hosts the statistics screen: a user info bar, a numbers/charts switch and a child container that
 * shows either a numbers or a charts fragment for the chosen user. Once the activity is created,
 * the signed-in user's profile loads asynchronously. That result fills myOwn and actualStatsUser,
 * marks the stats as the user's own and puts the first child fragment in place. The change-person
 * icon opens a team member picker; its result replaces actualStatsUser and is passed to the
 * current child through statsFragmentCallback. Switch changes arrive as bus events while the
 * fragment is started and rebuild the child for actualStatsUser.
 */
package com.evririo.android.mlm.stats;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evririo.android.library.app.BaseNavigationFragment;
import com.evririo.android.library.async.OttoBusProvider;
import com.evririo.android.library.database.OnSingleRowSelectCallback;
import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.OnBackPressedFragmentCallback;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.flurry.params.FlurryStatisticsSourceParam;
import com.evririo.android.mlm.friends.widgets.NumberChartsSwitchView;
import com.evririo.android.mlm.gamification.pointsfragments.DataMode;
import com.evririo.android.mlm.model.UserLevelTO;
import com.evririo.android.mlm.profile.ProfileDAO;
import com.evririo.android.mlm.stats.details.NumbersStatsFragment;
import com.evririo.android.mlm.stats.members.GetTeamMemberActivity;
import com.evririo.android.mlm.stats.personal.ChartsStatsFragment;
import com.evririo.android.mlm.widgets.UserInfoBar;
import com.squareup.otto.Subscribe;

public class MainStatsFragment extends BaseNavigationFragment implements OnBackPressedFragmentCallback, StatisticsType {


    /**
     * When the value under GRAPH_FRAGMENT_KEY is true, the first child is a charts fragment
     * instead of a numbers one.
     */
    private static final String GRAPH_FRAGMENT_KEY = "graphFragment";
    private static final String HIDE_MENU_ICON = "hideMenuIcon";
    private static final String STATISTIC_FRAGMENT_TAG = "statistic";
    private static final String STATISTICS_SOURCE = "STATISTICS_SOURCE";
    /**
     * Extra key under which the picker's result carries the chosen StatsUser.
     */
    private static final String TEAM_MEMBER_USER_KEY = "teamMemberUserKey";


    /**
     * Request code for the team member picker, matched again in onActivityResult.
     */
    private static final int GET_TEAM_MEMBER_REQUEST = 18;

    ImageView changePerson;
    UserInfoBar userInfoBar;
    NumberChartsSwitchView numbersChartsSwitchView;

    /**
     * Refers to the child most recently placed by setStateMainContainer, so that team member
     * changes reach it; it is null until the first child is set.
     */
    StatsFragmentCallback statsFragmentCallback;

    /**
     * This is the user whose stats are shown. It stays null until the profile load completes, and
     * until then switch events do nothing.
     */
    private StatsUser actualStatsUser;
    /**
     * The signed-in user, handed to the team member picker.
     */
    private StatsUser myOwn;

    private FlurryStatisticsSourceParam.Value statisticsSource;

    /**
     * False until the profile load succeeds. After that it tracks whether actualStatsUser is the
     * signed-in user. Read through isMyOwnStats.
     */
    private boolean isMyStats;


    /**
     * The three flags travel in the arguments bundle, so they are restored when the system
     * re-creates the fragment.
     */
    public static MainStatsFragment newInstance(boolean hideMenuIcon, FlurryStatisticsSourceParam.Value statisticsSource, boolean startGraphFragment) {
        MainStatsFragment f = new MainStatsFragment();
        f.setArguments(createArguments(hideMenuIcon, statisticsSource, startGraphFragment ));
        return f;
    }

    private static Bundle createArguments(boolean hideMenuIcon, FlurryStatisticsSourceParam.Value statisticsSource, boolean startGraphFragment) {
        Bundle args = new Bundle();
        args.putSerializable(HIDE_MENU_ICON, hideMenuIcon);
        args.putSerializable(STATISTICS_SOURCE, statisticsSource);
        args.putBoolean(GRAPH_FRAGMENT_KEY, startGraphFragment);
        return args;
    }



    @Override
    public void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop means bus events are only received while
        // the fragment is started, so a stopped fragment never swaps its child.
        OttoBusProvider.getInstance().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        OttoBusProvider.getInstance().unregister(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a top-level fragment keeps its instance across configuration changes, because
        // Android does not allow a fragment nested in another fragment to be retained.
        setRetainInstance(getParentFragment() == null);

        // Passed unchanged to every child fragment created below.
        statisticsSource = (FlurryStatisticsSourceParam.Value) getArguments().getSerializable(STATISTICS_SOURCE);
    }

    @Override
    protected View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stats, container, false);
        changePerson = (ImageView) view.findViewById(R.id.change_person);
        userInfoBar = (UserInfoBar) view.findViewById(R.id.user_info_bar);
        numbersChartsSwitchView = (NumberChartsSwitchView)view.findViewById(R.id.numbers_charts_switch_view);
        changePerson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.i("ON CHANGE PERSON VIEW");
                // The answer comes back in onActivityResult under GET_TEAM_MEMBER_REQUEST.
                Intent intent = GetTeamMemberActivity.newIntent(myOwn, getApplicationContext());
                startActivityForResult(intent, GET_TEAM_MEMBER_REQUEST);
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Numbers is the default selection; the profile callback may move the switch to charts.
        numbersChartsSwitchView.check(NumberChartsSwitchView.StatsOption.NUMBERS);
        ensureMenuIcon();
        ProfileDAO.getInstance(getApplicationContext()).selectUserWithLevelAsync(new OnSingleRowSelectCallback<UserLevelTO>() {
            @Override
            public void onSelect(@Nullable UserLevelTO result) {
                // The callback may run after the fragment is detached, or with no stored profile.
                // In either case nothing is set and no child is shown.
                if(isAdded() && result != null) {
                    Logger.i("FLURRY setting isMyStats to true 1");
                    isMyStats = true;
                    // The profile is converted twice and each result is marked as me, so myOwn and
                    // actualStatsUser both start as the signed-in user.
                    StatsUser myOwn = result.convertAsStatsUser();
                    StatsUser actualStatsUser = result.convertAsStatsUser();
                    actualStatsUser.setIsMe();
                    myOwn.setIsMe();
                    MainStatsFragment.this.myOwn = myOwn;
                    MainStatsFragment.this.actualStatsUser = actualStatsUser;
                    userInfoBar.fill(myOwn, false);
                    Logger.w("====SAVED INSTANCE STATE IS NULL====");
                    // If the graph flag is true, the switch moves to charts and a charts fragment
                    // is shown for the user. Otherwise local numbers are shown with id 0, as in
                    // changeNumbersChartsOption.
                    if (getArguments() != null && getArguments().containsKey(GRAPH_FRAGMENT_KEY) && getArguments().getBoolean(GRAPH_FRAGMENT_KEY)) {
                        numbersChartsSwitchView.check(NumberChartsSwitchView.StatsOption.CHARTS);
                        setStateMainContainer(ChartsStatsFragment.newInstance(actualStatsUser, statisticsSource));
                    } else {
                        setStateMainContainer(NumbersStatsFragment.newInstance(DataMode.LOCAL, 0L, statisticsSource));
                    }
                }
            }
        });



    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.i("--MAIN STATS FRAGMENT REQUEST CODE : " + requestCode + " , RESULT CODE : " + resultCode);
        boolean resultOk = resultCode == Activity.RESULT_OK;
        boolean requestTeamMember = requestCode == GET_TEAM_MEMBER_REQUEST;
        // Other request codes, cancelled picks and results without the member extra leave all
        // state unchanged.
        if (resultOk && requestTeamMember) {
            if(intentHasExtraData(data, TEAM_MEMBER_USER_KEY)) {
                StatsUser user = (StatsUser) data.getSerializableExtra(TEAM_MEMBER_USER_KEY);
                // The info bar is shown only when another member is picked, and hidden again when
                // the signed-in user is picked.
                if(!user.isMe()) {
                    userInfoBar.setVisibility(View.VISIBLE);
                    this.isMyStats = false;
                    Logger.i("FLURRY setting isMyStats to false 2");
                } else {
                    this.isMyStats = true;
                    userInfoBar.setVisibility(View.GONE);
                    Logger.i("FLURRY setting isMyStats to true 2");
                }
                userInfoBar.fill(user, true);
                // The current child is told first. actualStatsUser is updated afterwards, so later
                // switch changes build children for the new user.
                if(statsFragmentCallback != null) {
                    statsFragmentCallback.onTeamMemberChange(user);
                }
                actualStatsUser = user;
            }

        }
    }

    @Subscribe
    public void onNumbersChartsOptionChange(NumberChartsSwitchView.StatsOption option) {
       changeNumbersChartsOption(option);
    }


    private void changeNumbersChartsOption(NumberChartsSwitchView.StatsOption option) {
        // Nothing happens until actualStatsUser exists. NUMBERS uses local data with id 0 when the
        // user has no server id, and external data for that id otherwise; CHARTS always gets the
        // whole user object.
        if(actualStatsUser != null) {
            switch (option) {
                case NUMBERS:
                    if (actualStatsUser.getUserId() == null) {
                        setStateMainContainer(NumbersStatsFragment.newInstance(DataMode.LOCAL, 0L, statisticsSource));
                    } else {
                        setStateMainContainer(NumbersStatsFragment.newInstance(DataMode.EXTERNAL, actualStatsUser.getUserId(), statisticsSource));
                    }
                    break;
                case CHARTS:
                    setStateMainContainer(ChartsStatsFragment.newInstance(actualStatsUser, statisticsSource));
                    break;
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Hides the navigation menu when the hideMenuIcon argument is true. With no arguments bundle,
     * the NullPointerException is caught and only a warning is logged.
     */
    private void ensureMenuIcon() {
        try {
            if (getArguments().getBoolean(HIDE_MENU_ICON)) {
                hideNavigationMenu();
            }
        } catch (NullPointerException e) {
            Logger.w("Argument [hideMenuItem] not passet into fragment.");
        }
    }

    /**
     * Replaces the child in the stats container under a single tag, with a fade, and keeps it as
     * statsFragmentCallback; a null fragment is ignored. Because of the cast, every fragment
     * passed here must implement StatsFragmentCallback, or a ClassCastException is thrown.
     */
    private void setStateMainContainer(Fragment fragment) {
        if(fragment != null) {
            Logger.i("SET STATE CONTAINER");
            statsFragmentCallback = (StatsFragmentCallback)fragment;
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
            transaction.replace(R.id.stats_center_container, fragment, STATISTIC_FRAGMENT_TAG);
            transaction.commit();
        }
    }

    /**
     * Returns the current isMyStats value, which is false before the profile has loaded.
     */
    @Override
    public boolean isMyOwnStats() {
        Logger.i("FLURRY reading isMyStats = " + isMyStats);
        return isMyStats;
    }
}

/*
 * Shows a friend's statistics: the arguments carry the friend, and lifecycle callbacks turn that
 * friend into a StatsUser, fill or hide the info bar, and put a numbers view in a child container.
 * Option changes from the switch widgets reach this fragment through the Otto bus, which it
 * listens to only between onStart and onStop. Each change goes through setStateMainContainer,
 * which swaps the one child stats fragment shown. The user is saved on save-instance-state and
 * read back if it is missing after creation.
 */
package com.evririo.android.mlm.friends.details.stats;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evririo.android.library.app.BaseFragment;
import com.evririo.android.library.async.OttoBusProvider;
import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.flurry.FlurryFriends;
import com.evririo.android.mlm.flurry.FlurryScreenEvent;
import com.evririo.android.mlm.flurry.params.FlurryStatisticsSourceParam;
import com.evririo.android.mlm.friends.detailsnew.FriendDetailsActivity;
import com.evririo.android.mlm.friends.network.FriendUser;
import com.evririo.android.mlm.friends.widgets.NumberChartsSwitchView;
import com.evririo.android.mlm.friends.widgets.TeamPersonalSwitchView;
import com.evririo.android.mlm.gamification.pointsfragments.DataMode;
import com.evririo.android.mlm.stats.StatisticsType;
import com.evririo.android.mlm.stats.StatsUser;
import com.evririo.android.mlm.stats.details.NumbersStatsFragment;
import com.evririo.android.mlm.stats.personal.ChartsStatsFragment;
import com.evririo.android.mlm.stats.team.TeamStatsFragment;
import com.evririo.android.mlm.widgets.UserInfoBar;
import com.squareup.otto.Subscribe;

public class FriendStatsFragment extends BaseFragment implements StatisticsType {


    /**
     * Bundle keys shared by createArguments, onCreate and onSaveInstanceState, so the friend is
     * stored and read back under the same key.
     */
    private static final String FRIEND_USER_KEY = "friendUserKey";
    private static final String HIDE_INFO_BAR = "hideInfoBar";
    /**
     * Tag given to whichever child stats fragment currently fills the center container.
     */
    private static final String STATISTIC_FRAGMENT_TAG = "statistic";

    /**
     * Built in onCreate from the argument FriendUser and passed to every child stats fragment.
     */
    private StatsUser user;
    private boolean hideInfoBar;

    UserInfoBar userInfoBar;

    NumberChartsSwitchView numbersChartsSwitchView;

    public static FriendStatsFragment newInstance(@NonNull FriendUser user, boolean hideInfobar) {
        FriendStatsFragment f = new FriendStatsFragment();
        Bundle args = createArguments(user, hideInfobar);
        f.setArguments(args);
        return f;
    }

    /**
     * Kept apart from newInstance so a caller can build the same arguments for a fragment it
     * creates another way; the boolean goes in through putSerializable as a boxed value, and
     * onCreate reads it back with getBoolean.
     */
    public static Bundle createArguments(@NonNull FriendUser user, boolean hideInfobar) {
        Bundle args = new Bundle();
        args.putSerializable(FRIEND_USER_KEY, user);
        args.putSerializable(HIDE_INFO_BAR, hideInfobar);
        return args;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop limits bus events to the time the fragment
        // is started, so child transactions are not started while it is stopped.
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
        // Retained only when it sits directly in an activity, because Android does not allow
        // retaining an instance that is nested in another fragment.
        setRetainInstance(getParentFragment() == null);

        FriendUser friendUser = (FriendUser)getArguments().getSerializable(FRIEND_USER_KEY);
        hideInfoBar = getArguments().getBoolean(HIDE_INFO_BAR);
        user = StatsUser.of(friendUser);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_friends_stats, container, false);
        userInfoBar = (UserInfoBar) v.findViewById(R.id.user_info_bar);
        numbersChartsSwitchView = (NumberChartsSwitchView) v.findViewById(R.id.numbers_charts_switch_view);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The arguments already set user in onCreate, so the saved copy is used only when that
        // gave null.
        if (user == null){
            if (savedInstanceState != null) {
                // Restore state
                user  = (StatsUser) savedInstanceState.getSerializable(FRIEND_USER_KEY);
            }
        }

        if (!hideInfoBar){
            userInfoBar.fill(user, false);
        }else{
            userInfoBar.setVisibility(View.GONE);
        }

        // Runs on every activity creation, so the switch and the container always go back to the
        // numbers view, even after charts were shown.
        numbersChartsSwitchView.check(NumberChartsSwitchView.StatsOption.NUMBERS);
        // DataMode.EXTERNAL and the friend's id load the numbers for this friend rather than for
        // the signed-in user.
        setStateMainContainer(NumbersStatsFragment.newInstance(DataMode.EXTERNAL, user.getUserId(),
                FlurryStatisticsSourceParam.Value.FRIENDS));

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(FRIEND_USER_KEY, user);

    }

    @Override
    public boolean isMyOwnStats() {
        return false;
    }


    @Override
    protected boolean isInViewPager() {
        return true;
    }

    /**
     * Returns null when the host is not a FriendDetailsActivity, because the friend-type and
     * source values come from that activity.
     */
    @Override
    protected FlurryScreenEvent getFlurryScreenEvent() {

        FlurryFriends.FriendsFriendStatsScreen event = null;
        if (getActivity() instanceof FriendDetailsActivity){
            FriendDetailsActivity activity = (FriendDetailsActivity)getActivity();
            event = new FlurryFriends.FriendsFriendStatsScreen(getLevelParam(), activity.getFriendTypeParam(),
                    activity.getSourceParam());
        }
        return event;
    }

    /**
     * Uses replace with one tag, so the container holds one stats fragment at a time and each
     * switch fades the old one out and the new one in; a null fragment changes nothing.
     */
    private void setStateMainContainer(Fragment fragment) {
        if (fragment != null) {
            Logger.i("SET STATE CONTAINER");
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
            transaction.replace(R.id.stats_center_container, fragment, STATISTIC_FRAGMENT_TAG);
            transaction.commit();
        }
    }


    @Subscribe
    public void onNumbersChartsOptionChange(NumberChartsSwitchView.StatsOption userOption){
        // Any option other than NUMBERS or CHARTS falls through and leaves the current child
        // fragment in place.
        switch (userOption){
            case NUMBERS:
                setStateMainContainer(NumbersStatsFragment.newInstance(DataMode.EXTERNAL, user.getUserId(),
                        FlurryStatisticsSourceParam.Value.FRIENDS));
                break;
            case CHARTS:
                setStateMainContainer(ChartsStatsFragment.newInstance(user, FlurryStatisticsSourceParam.Value.FRIENDS));
                break;
        }
    }

    @Subscribe
    public void onTeamPersonalOptionChange(TeamPersonalSwitchView.TeamPersonalOption userOption){
        // PERSONAL shows the same charts fragment as the CHARTS option, while TEAM shows the
        // friend's team statistics.
        switch (userOption){
            case PERSONAL:
                setStateMainContainer(ChartsStatsFragment.newInstance(user, FlurryStatisticsSourceParam.Value.FRIENDS));
                break;

            case TEAM:
                setStateMainContainer(TeamStatsFragment.newInstance(user));
                break;
        }
    }

}

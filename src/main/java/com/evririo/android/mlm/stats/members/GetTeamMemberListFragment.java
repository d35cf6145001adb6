/*
 * Shows the own user's team as a searchable list and returns the tapped member to the calling
 * activity. When the activity is created it starts a background load, and on success the own user
 * is put at the head of the returned members before the list goes to the adapter. Text from the
 * action bar runs through the adapter's filter, which reports the match count back through
 * onFilterComplete. The own user travels in arguments, intent extras and saved state under one
 * key, so the host activity and the restore paths all read the same value.
 */
package com.evririo.android.mlm.stats.members;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ListView;

import com.evririo.android.library.app.BaseListFragment;
import com.evririo.android.library.app.KeyboardUtils;
import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.flurry.FlurryScreenEvent;
import com.evririo.android.mlm.flurry.FlurryStatistics;
import com.evririo.android.mlm.friends.network.FriendUser;
import com.evririo.android.mlm.stats.StatsUser;
import com.evririo.android.mlm.stats.network.GetMyTeamMemberTaskAbstract;
import com.evririo.android.mlm.stats.network.StatsUsersResponse;
import com.evririo.android.mlm.stats.widgets.TeamMemberListActionBarView;

import java.util.ArrayList;
import java.util.List;

public class GetTeamMemberListFragment extends BaseListFragment implements TeamMemberListActionBarView.OnTeamMemberMenuCallback, Filter.FilterListener {

    public static final String OWN_USER_AND_LEVEL_KEY = "ownUserAndLevelKey";
    /**
     * Extra key under which the chosen member is put in the result intent for the caller to read.
     */
    public static final String TEAM_MEMBER_USER_KEY = "teamMemberUserKey";

    TeamMemberListActionBarView barView;


    StatsUser myOwn;
    TeamMemberAdapter adapter;
    /**
     * Held so onDestroyView can cancel a load that is still running.
     */
    private GetMyTeamMembersTask task;

    public static final GetTeamMemberListFragment newInstance(StatsUser myOwn) {
        GetTeamMemberListFragment f = new GetTeamMemberListFragment();
        Bundle args = createArguments(myOwn);
        f.setArguments(args);
        return f;
    }

    public static Bundle createArguments(StatsUser myOwn) {
        Bundle args = new Bundle();
        args.putSerializable(OWN_USER_AND_LEVEL_KEY, myOwn);
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps its fields across configuration changes, and onCreate does not
        // run again for it then.
        setRetainInstance(true);

        // On first creation the own user comes from the arguments; after process death
        // savedInstanceState is non-null, so myOwn stays null here and onActivityCreated restores
        // it instead.
        if (savedInstanceState == null) {
            myOwn = (StatsUser) getSerializable(OWN_USER_AND_LEVEL_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_get_team_members_list, container, false);

        barView = (TeamMemberListActionBarView) view.findViewById(R.id.team_member_action_bar);
        view.findViewById(R.id.back_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackAction();
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        barView.setOnTeamMemberMenuCallback(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fallback for a recreated fragment whose fields were lost, reading the value
        // onSaveInstanceState stored.
        if (myOwn == null && savedInstanceState != null) {
            myOwn = (StatsUser) savedInstanceState.getSerializable(OWN_USER_AND_LEVEL_KEY);
        }
        // The adapter must exist before the load result arrives; each call to onActivityCreated
        // starts a fresh load.
        ensureAdapter();
        getContent();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        KeyboardUtils.hideKeyboard(getActivity());
        FriendUser user = adapter.getItem(position);
        // Position 0 is the own user, so the own user can be returned as well as any team member.
        if (user != null) {
            Intent i = new Intent();
            i.putExtra(TEAM_MEMBER_USER_KEY, user);
            getActivity().setResult(Activity.RESULT_OK, i);
            getActivity().finish();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putSerializable(OWN_USER_AND_LEVEL_KEY, myOwn);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling stops an unfinished load from delivering into a fragment without a view;
        // onSuccess also checks isAdded for loads that finish anyway.
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.cancel(true);
        }
    }

    @Override
    public void onSearchTeamMemberTextChange(String newSearch) {
        // Passing this as the listener makes onFilterComplete receive the match count.
        adapter.getFilter().filter(newSearch, this);
    }

    @Override
    public void onMenuSearchActionSelected() {
    }

    @Override
    public void onSearchActionDone() {
        // An empty constraint makes the filter return the whole unfiltered list.
        adapter.getFilter().filter("", this);
    }

    @Override
    public void onFilterComplete(int count) {
        // Only a zero count sets the message; a later non-zero count leaves the text as it was.
        if (count <= 0) {
            setEmptyText("There are no contacts");
        }
    }

    @Override
    protected boolean isInViewPager() {
        return false;
    }

    @Override
    protected FlurryScreenEvent getFlurryScreenEvent() {
        return new FlurryStatistics.StatisticsSelectContactScreen(getLevelParam());
    }

    private void getContent() {
        task = new GetMyTeamMembersTask(getActivity());
        task.execute();
    }

    private void handleTeamMemberResult(StatsUsersResponse result) {
        Logger.i("==HANDLE TEAM MEMBER RESULT " + result.isEmpty());
        ensureAdapter();
        setListShown(true);
        // the own user is always listed first
        if (!result.isEmpty()) {
            // Search is enabled only when other members came back; for example three returned
            // members give four rows with the own user at index 0.
            barView.enableSearch();
            List<StatsUser> users = result.getUsers();
            // The list taken from the response is changed in place.
            users.add(0, myOwn);
            adapter.setItems(users);
            setListAdapter(adapter);
        }
        else {
            // With no members there is nothing to search, so the list holds only the own user's
            // row.
            barView.disableSearch();
            List<StatsUser> users = new ArrayList<>();
            users.add(0, myOwn);
            adapter.setItems(users);
            setListAdapter(adapter);
        }
    }

    private void ensureAdapter() {
        if (adapter == null) {
            // Starts empty until the load result fills it.
            adapter = new TeamMemberAdapter(getActivity(), new ArrayList<StatsUser>());
        }
    }

    public void onBackAction() {
        getActivity().finish();
    }

    private class GetMyTeamMembersTask extends GetMyTeamMemberTaskAbstract {

        public GetMyTeamMembersTask(FragmentActivity activity) {
            super(activity);
        }

        @Override
        public void onSuccess(StatsUsersResponse result) {
            // Results that arrive after the fragment is detached are dropped.
            if (isAdded()) {
                handleTeamMemberResult(result);
            }
        }

        @Override
        public void onFail(StatsUsersResponse result) {
            super.onFail(result);
            if (isAdded()) {
            }
        }
    }


}

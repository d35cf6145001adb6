/*
 * Shows team members as a list on the team page of the friends pager. A fetch starts when the
 * activity is created and on each refresh, and its result replaces the adapter's items. The
 * adapter is attached to the list on the first successful fetch. Tapping a member opens the
 * details screen through the parent fragment, whose result handler refreshes every page. Responses
 * flagged as friends-and-downline also save the friend and downline counts and recalculate
 * achievements.
 */
package com.evririo.android.mlm.friends;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.evririo.android.library.app.KeyboardUtils;
import com.evririo.android.library.content.PropertiesManager;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.achievements.AchievementInfoProvider;
import com.evririo.android.mlm.events.UpdateUserTO;
import com.evririo.android.mlm.flurry.FlurryFriends;
import com.evririo.android.mlm.flurry.FlurryScreenEvent;
import com.evririo.android.mlm.flurry.params.FlurryFriendDetailsSourceParam;
import com.evririo.android.mlm.friends.detailsnew.FriendDetailsActivity;
import com.evririo.android.mlm.friends.network.FriendUser;
import com.evririo.android.mlm.friends.network.FriendsResponse;
import com.evririo.android.mlm.friends.network.GetFriendsTaskAbstract;
import com.evririo.android.mlm.model.BadgeTriggerMetadata;

import java.util.ArrayList;

public class FriendsTeamFragment extends BaseFilterableListFragment implements AdapterView.OnItemClickListener {


    private FriendsAdapter adapter;

    public static FriendsTeamFragment newInstance() {
        FriendsTeamFragment f = new FriendsTeamFragment();


        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_friends_team_list, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created lazily and not yet set on the list. onSuccess attaches it, so the list stays in
        // its loading state until the first fetch succeeds.
        if (adapter == null) {
            adapter = new FriendsAdapter(getActivity(), new ArrayList<FriendUser>());
        }

        getListView().setOnItemClickListener(this);

        new GetTeamTask(getActivity()).execute();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        KeyboardUtils.hideKeyboard(getActivity());

        FriendUser user = adapter.getItem(position);
        Intent i = FriendDetailsActivity.newIntent(getApplicationContext(), user, FlurryFriendDetailsSourceParam.Value.FRIENDS_LIST);
        // Started from the parent so that FriendsFragment.onActivityResult gets the result and
        // refreshes all pages. That handler ignores the 91.
        getParentFragment().startActivityForResult(i, 91);
    }


    @Override
    public void refresh() {
        // Shows the loading state until GetTeamTask.onSuccess calls setListShown(true).
        setListShown(false);
        new GetTeamTask(getActivity()).execute();
    }

    @Override
    protected boolean isInViewPager() {
        return true;
    }

    @Override
    protected FlurryScreenEvent getFlurryScreenEvent() {
        return new FlurryFriends.FriendsTeamScreen(getLevelParam());
    }

    /**
     * Lets onSuccess work even if the adapter was never created.
     */
    private void ensureAdapter() {
        if (adapter == null) {
            adapter = new FriendsAdapter(getActivity(), new ArrayList<FriendUser>());
        }
    }

    private class GetTeamTask extends GetFriendsTaskAbstract {

        public GetTeamTask(FragmentActivity activity) {
            super(activity, RequestType.FRIENDS_TEAM_MEMBER);
        }

        @Override
        public void onSuccess(FriendsResponse result) {
            // The result can arrive after the fragment is detached. The UI and badge updates are
            // then skipped.
            if (isAdded()) {
                ensureAdapter();
                setListShown(true);

                // The empty text is set only for an empty result, and the list shows it when the
                // adapter has no rows.
                if (result.getUsers().size() == 0) {
                    setEmptyText(getString(R.string.no_team_members_message));
                }

                adapter.clear();
                adapter.setItems(result.getUsers());

                // The first success attaches the adapter, and later ones only notify it of the new
                // items.
                if (getListAdapter() == null) {
                    setListAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }

                checkFriendsBadges(result);
            }
        }

    }

    /**
     * Runs only for responses flagged as friends-and-downline. It stores both counts before
     * recalculating points, using FRIENDS as the trigger, and may show a notification.
     */
    private void checkFriendsBadges(FriendsResponse result) {
        if (result.isFriendsAndDownline()) {
            long friendsCount = result.getFriendsCount();
            long downlinesCount = result.getDownlinesCount();

            PropertiesManager.setUserFriendsCount(friendsCount, getApplicationContext());
            PropertiesManager.setUserDownlinesCount(downlinesCount, getApplicationContext());

            AchievementInfoProvider.recalculatePointsAndShowNotification(BadgeTriggerMetadata.FRIENDS, new UpdateUserTO(), getActivity());
        }
    }
}

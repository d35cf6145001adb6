/*
 * Tab fragment that lists all friends. When the activity is created it makes an empty
 * FriendsAdapter and starts a network fetch. On success the adapter is filled, and on the first
 * load it is attached. When the response covers friends and downline, both counts are stored and
 * an achievement points recalculation runs. Taps open friend details through the parent fragment
 * with request code 92, and refresh hides the list and fetches again.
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
import com.evririo.android.library.log.Logger;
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

public class FriendsAllListFragment extends BaseFilterableListFragment implements AdapterView.OnItemClickListener {

    private FriendsAdapter adapter;

    public static FriendsAllListFragment newInstance() {
        return new FriendsAllListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_friends_all_list, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Keeps an existing adapter if this fragment instance already has one, rather than
        // replacing it.
        if (adapter == null) {
            adapter = new FriendsAdapter(getActivity(), new ArrayList<FriendUser>());
        }

        getListView().setOnItemClickListener(this);

        // Each call here starts a new fetch, and results arrive later in GetFriendsTask.onSuccess.
        new GetFriendsTask(getActivity()).execute();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        KeyboardUtils.hideKeyboard(getActivity());

        final FriendUser user = adapter.getItem(position);
        Intent i = FriendDetailsActivity.newIntent(getApplicationContext(), user, FlurryFriendDetailsSourceParam.Value.FRIENDS_LIST);
        // Started from the parent fragment so that the parent receives the result. Code 92 tells
        // this tab apart from the favourites tab, which uses 90.
        getParentFragment().startActivityForResult(i, 92);
    }

    private class GetFriendsTask extends GetFriendsTaskAbstract {

        public GetFriendsTask(FragmentActivity activity) {
            super(activity, RequestType.FRIENDS_ALL);
        }

        @Override
        public void onSuccess(FriendsResponse result) {
            // The callback can arrive after the fragment is detached, and getString and
            // getActivity need an attached fragment.
            if (isAdded()) {
                setListShown(true);
                if (result.getUsers().size() == 0) {
                    setEmptyText(getString(R.string.no_friends_message));
                }

                // Clears before setItems, so the displayed list and originalItems both reflect
                // only the new response.
                adapter.clear();
                adapter.setItems(result.getUsers());
                // The first successful load attaches the adapter. Later loads, such as a refresh,
                // only notify it of the change.
                if (getListAdapter() == null) {
                    setListAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }


                Logger.i("--------------- GET ALL MEMBERS HURRA !!!!!!!!!!!!!!!!!!! ------------------------------------------------");
                // Counts are stored and the FRIENDS badge recalculation runs only when the
                // response sets this flag.
                if (result.isFriendsAndDownline()) {
                    long friendsCount = result.getFriendsCount();
                    long downlinesCount = result.getDownlinesCount();
                    PropertiesManager.setUserDownlinesCount(downlinesCount, getApplicationContext());
                    PropertiesManager.setUserFriendsCount(friendsCount, getApplicationContext());
                    final UpdateUserTO eventResultTO = new UpdateUserTO();
                    eventResultTO.setThisWeekPointsBeforeInsertActions(-1L);
                    AchievementInfoProvider.recalculatePointsAndShowNotification(BadgeTriggerMetadata.FRIENDS, eventResultTO, getActivity());
                }
            }
        }
    }

    @Override
    protected boolean isInViewPager() {
        return true;
    }

    @Override
    protected FlurryScreenEvent getFlurryScreenEvent() {
        return new FlurryFriends.FriendsAllScreen(getLevelParam());
    }

    @Override
    public void refresh() {
        // Shows the loading state until onSuccess calls setListShown(true).
        setListShown(false);
        new GetFriendsTask(getActivity()).execute();
    }

}

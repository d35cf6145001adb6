/*
 * Tab fragment listing favourite friends. It creates an empty FriendsAdapter when the activity is
 * created, fetches favourites over the network, and fills the adapter in the task's success
 * callback. The adapter is attached on the first load and only notified afterwards. Taps open
 * friend details through the parent fragment with request code 90, and refresh hides the list and
 * fetches again.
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
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.flurry.FlurryFriends;
import com.evririo.android.mlm.flurry.FlurryScreenEvent;
import com.evririo.android.mlm.flurry.params.FlurryFriendDetailsSourceParam;
import com.evririo.android.mlm.friends.detailsnew.FriendDetailsActivity;
import com.evririo.android.mlm.friends.network.FriendUser;
import com.evririo.android.mlm.friends.network.FriendsResponse;
import com.evririo.android.mlm.friends.network.GetFriendsTaskAbstract;

import java.util.ArrayList;

public class FriendsFavouritesFragment extends BaseFilterableListFragment implements AdapterView.OnItemClickListener {

    private FriendsAdapter adapter;

    public static FriendsFavouritesFragment newInstance() {
        return new FriendsFavouritesFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_friends_favourite_list, container, false);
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

        // An adapter already held by this instance is reused instead of recreated.
        if (adapter == null) {
            adapter = new FriendsAdapter(getActivity(), new ArrayList<FriendUser>());
        }

        getListView().setOnItemClickListener(this);

        new GetFavouriteFriendsTask(getActivity()).execute();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        KeyboardUtils.hideKeyboard(getActivity());

        final FriendUser user = adapter.getItem(position);
        user.setFavourite(true); // we are in favourite list so it is favourite
        Intent i = FriendDetailsActivity.newIntent(getApplicationContext(), user, FlurryFriendDetailsSourceParam.Value.FRIENDS_LIST);
        // Launched from the parent fragment, which receives the result. Code 90 tells favourites
        // apart from the all-friends tab's 92.
        getParentFragment().startActivityForResult(i, 90);
    }

    private class GetFavouriteFriendsTask extends GetFriendsTaskAbstract {

        public GetFavouriteFriendsTask(FragmentActivity activity) {
            super(activity, RequestType.FRIENDS_FAVOURITES);
        }

        @Override
        public void onSuccess(FriendsResponse result) {
            // Skips updates once the fragment is detached, since getString and setListShown need
            // it attached.
            if (isAdded()) {
                setListShown(true);
                // The favourites-specific empty message is set only when the response has no
                // users.
                if (result.getUsers().size() == 0) {
                    setEmptyText(getString(R.string.no_favourite_friends_message));
                }

                // Clears before setItems so that both the shown list and the filter's full list
                // hold only the new response.
                adapter.clear();
                adapter.setItems(result.getUsers());
                // Attaches the adapter on the first load; later loads just notify it.
                if (getListAdapter() == null) {
                    setListAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Exposes the adapter to outside callers. It is null until onActivityCreated has run.
     */
    public FriendsAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected boolean isInViewPager() {
        return true;
    }

    @Override
    protected FlurryScreenEvent getFlurryScreenEvent() {
        return new FlurryFriends.FriendsObservedScreen(getLevelParam());
    }

    @Override
    public void refresh() {
        // The list stays hidden until GetFavouriteFriendsTask.onSuccess shows it again.
        setListShown(false);
        new GetFavouriteFriendsTask(getActivity()).execute();
    }
}

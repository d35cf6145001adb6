/*
 * Shows app users found by search and invites them as friend, downline or upline. The adapter
 * starts empty under a "use search bar" hint. The parent InviteFragment supplies the first page
 * through setAdapter and later pages through addItemsToAdapter. The adapter asks for more through
 * getItemsNextPage. A ClearEvent on the Otto bus, received only between onStart and onStop,
 * empties the list. Each type choice logs an analytics event, then sendInvite reports the position
 * to the callback with "masterIn" and marks the row invited.
 */
package com.evririo.android.mlm.friends.invites;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evririo.android.library.app.BaseListFragment;
import com.evririo.android.library.async.OttoBusProvider;
import com.evririo.android.library.log.Logger;
import com.evririo.android.library.widget.EndlessAdapterInterface;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.flurry.FlurryFriends;
import com.evririo.android.mlm.flurry.FlurryScreenEvent;
import com.evririo.android.mlm.flurry.params.FlurryFriendTypeParam;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class InviteToFriendsFragment extends BaseListFragment implements InviteToFriendsAdapter.OnContactInvited,
                                                                         EndlessAdapterInterface<InviteInTO> {
    private InviteToFriendsAdapter adapter;
    private OnContactInvitedCallback callback;

    public static InviteToFriendsFragment newInstance() {
        return new InviteToFriendsFragment();
    }

    public InviteToFriendsFragment() {}

    public void setOnContactInvitedCallback(OnContactInvitedCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while started, so a ClearEvent posted while the fragment is stopped is
        // not delivered here.
        OttoBusProvider.getInstance().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        OttoBusProvider.getInstance().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_friends_invite_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter outlives the view, so results already loaded survive a view being rebuilt.
        // It is re-attached to the new list each time.
        if (adapter == null) {
            adapter = new InviteToFriendsAdapter(getActivity(), this, new ArrayList<InviteInTO>(), this);
        }
        setListAdapter(adapter);
        setEmptyText(getString(R.string.use_search_bar));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
    }

    @Subscribe
    public void onClearEvent(ClearEvent e) {
        Logger.i(e.getEvent());
        setEmptyText(getString(R.string.use_search_bar));
        // clear empties both the displayed items and the filter's source list.
        adapter.clear();
        adapter.notifyDataSetInvalidated();
    }

    @Override
    public void onFriendClick(int position) {
        new FlurryFriends.FriendsInviteToFriendsAction(getLevelParam(),
                new FlurryFriendTypeParam(FlurryFriendTypeParam.Value.FRIEND)).send();
        sendInvite(position, InvitationType.FRIENDS);
    }

    @Override
    public void onDownlineClick(int position) {
        new FlurryFriends.FriendsInviteToFriendsAction(getLevelParam(),
                new FlurryFriendTypeParam(FlurryFriendTypeParam.Value.DOWNLINE)).send();
        sendInvite(position, InvitationType.DOWNLINE);
    }

    @Override
    public void onUplineClick(int position) {
        new FlurryFriends.FriendsInviteToFriendsAction(getLevelParam(),
                new FlurryFriendTypeParam(FlurryFriendTypeParam.Value.UPLINE)).send();
        sendInvite(position, InvitationType.UPLINE);
    }

    @Override
    protected FlurryScreenEvent getFlurryScreenEvent() {
        FlurryFriends.FriendsInviteToFriendsScreen screen = null;
        if (getActivity() instanceof InviteActivity) {
            InviteActivity activity = (InviteActivity) getActivity();
            screen = new FlurryFriends.FriendsInviteToFriendsScreen(getLevelParam(),
                    activity.getSourceParam());
        }
        return screen;
    }

    public void setAdapter(List<InviteInTO> users, int count) {
        // An empty result replaces the search hint with a "no users found" message.
        if (users.size() == 0) {
            setEmptyText(getString(R.string.no_users_found));
        }
        // Clearing first makes this a replacement of earlier results rather than an append.
        adapter.clear();
        adapter.setTotalCount(count);
        adapter.setItems(users);
        adapter.notifyDataSetChanged();
    }

    public void addItemsToAdapter(List<InviteInTO> users, int count) {
        adapter.addAll(users);
        adapter.notifyDataSetChanged();
    }

    public InviteToFriendsAdapter getAdapter() {
        return adapter;
    }

    private void sendInvite(int position, InvitationType type) {
        // The position indexes the adapter's current, possibly filtered, items. The callback must
        // be set before this runs.
        callback.onContactInvited(position, type, "masterIn");
        adapter.getItem(position).setInvited(true);
        adapter.notifyDataSetChanged();
    }

    /**
     * Passes the number of rows already loaded, so with 20 rows it calls getNewData(20). The cast
     * assumes the parent fragment is an InviteFragment.
     */
    @Override
	public void getItemsNextPage(List<InviteInTO> items) {
    	((InviteFragment) getParentFragment()).getNewData(items.size());
	}

}

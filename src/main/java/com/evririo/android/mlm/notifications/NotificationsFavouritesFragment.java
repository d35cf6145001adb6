/*
 * List fragment showing the activities of the user's favourite members, loaded ten at a time by
 * network tasks and only when the premium feature is unlocked. The first page starts in
 * onActivityCreated, later pages come through getItemsNextPage as the endless adapter asks for
 * them, and swipe-to-refresh reloads from the start. Both task subclasses write into the shared
 * adapter and attach it to the list on their first result; a tapped row opens that activity's
 * details.
 */
package com.evririo.android.mlm.notifications;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.evririo.android.library.content.PropertiesManager;
import com.evririo.android.library.widget.EndlessAdapterInterface;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.flurry.FlurryMessages;
import com.evririo.android.mlm.flurry.FlurryScreenEvent;
import com.evririo.android.mlm.flurry.params.FlurryLevelParam;
import com.evririo.android.mlm.friends.details.actions.FriendEventDetailsActivity;
import com.evririo.android.mlm.friends.network.FavouriteActivitiesResponse;
import com.evririo.android.mlm.friends.network.FavouriteActivity;
import com.evririo.android.mlm.friends.network.GetFavouriteMembersActivitiesTaskAbstract;
import com.evririo.android.mlm.payment.PaymentHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NotificationsFavouritesFragment extends BaseRefreshableListFragment implements
		EndlessAdapterInterface<FavouriteActivity>, AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    public static NotificationsFavouritesFragment newInstance() {

        NotificationsFavouritesFragment f = new NotificationsFavouritesFragment();

        return f;
    }

    private FavouriteNotificationsAdapter adapter;
	private GetFavouriteMembersActivitiesTask task;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		final View view = inflater.inflate(R.layout.fragment_favourites_list, container, false);

		return view;
	}

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getSwipeRefreshLayout().setOnRefreshListener(this);
    }

    @Override
	public void onDestroyView() {

		super.onDestroyView();

		// Only the paging task held in task is cancelled; a refresh task lives in a local variable
		// in onRefresh and is not reached here.
		if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
			task.cancel(true);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

		// The adapter field outlives the view, so a rebuilt view reuses the existing adapter and
		// its items.
		if (this.adapter == null) {
			adapter = new FavouriteNotificationsAdapter(getActivity(), new ArrayList<FavouriteActivity>(), this);
		}

		getListView().setOnItemClickListener(this);

		if (PaymentHelper.isPremiumFeatureUnlocked(getActivity())) {
			final HashMap<String, String> params = new HashMap<>();

			params.put("start", "0");
			params.put("limit", "10");

			task = new GetFavouriteMembersActivitiesTask(getActivity());
			// Marks this as the first page so its result replaces the adapter's items instead of
			// being appended.
			task.firstPage = true;
			task.execute(params);
		} else {
			// Without premium no request is made and the list is shown at once, with no adapter
			// set.
			setListShownNoAnimation(true);
		}

	}

    // No empty text is shown here; the list's empty view is cleared instead
    @Override
    public void setEmptyText(CharSequence text) {
        getListView().setEmptyView(null);
    }

    @Override
	public void getItemsNextPage(List<FavouriteActivity> items) {

		final HashMap<String, String> params = new HashMap<>();

		// The paging offset is the number of items already loaded, e.g. with 10 items the next
		// request asks for start 10, limit 10.
		params.put("start", String.valueOf(items.size()));
		params.put("limit", "10");

		task = new GetFavouriteMembersActivitiesTask(getActivity());
		// firstPage stays false here, so the result is appended unless the adapter has become
		// empty.
		task.execute(params);

	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        FavouriteActivity friendActivity = adapter.getItem(position);
		
		if (friendActivity != null) {
			
			// Opens the details screen with the activity's event id and the user id stored on it.
			Intent i = FriendEventDetailsActivity.newIntent(
					friendActivity.getEventId(), friendActivity.getUserId(),
					getApplicationContext());
			startActivity(i);
			
		}
	}

    private class GetFavouriteMembersActivitiesTask extends
            GetFavouriteMembersActivitiesTaskAbstract {

		private boolean firstPage;

		public GetFavouriteMembersActivitiesTask(FragmentActivity activity) {
			super(activity);
		}

		@Override
		public void onSuccess(FavouriteActivitiesResponse result) {

            // Results arriving after the fragment is detached are dropped, since getString and the
            // list calls need an attached fragment.
            if (isAdded()) {

                if (result.getEvents().size() == 0) {
                    setEmptyText(getString(R.string.there_are_no_activities));
                }
                // The server's total count is handed to the adapter with every page.
                adapter.setTotalCount(result.getCount());

                if (firstPage || adapter.isEmpty()) {
                    adapter.setItems(result.getEvents());
                } else {
                    adapter.addAll(result.getEvents());
                }

                // The adapter is attached on the first successful result, so the list has no
                // adapter until then.
                if (getListAdapter() == null) {
                    setListAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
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
        return new FlurryMessages.MessagesFavouritesScreen(new FlurryLevelParam(
                PropertiesManager.getUserLevel(getApplicationContext())));
    }

    private class RefreshFavouriteMembersActivitiesTask extends GetFavouriteMembersActivitiesTaskAbstract {

        public RefreshFavouriteMembersActivitiesTask(FragmentActivity activity) {
            super(activity);
        }

        @Override
        public void onSuccess(FavouriteActivitiesResponse result) {

            if (isAdded()) {
                if (result.getEvents().size() == 0) {
                    setEmptyText(getString(R.string.there_are_no_activities));
                }
                adapter.setTotalCount(result.getCount());
                // A refresh always replaces the items with the first page, discarding any later
                // pages already loaded.
                adapter.setItems(result.getEvents());

                if (getListAdapter() == null) {
                    setListAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
            // Called outside the isAdded check, so it runs for every successful refresh result.
            stopPullToRefresh();
        }

    }

    @Override
    public void onRefresh() {
        final HashMap<String, String> params = new HashMap<>();

        // Refresh reloads from offset 0 with the same page size of 10.
        params.put("start", "0");
        params.put("limit", "10");

        final RefreshFavouriteMembersActivitiesTask task =
                new RefreshFavouriteMembersActivitiesTask(getActivity());
        task.execute(params);
    }
}

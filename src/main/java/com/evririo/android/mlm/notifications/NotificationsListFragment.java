/*
 * Shows the user's notifications as a paged, pull-to-refresh list and opens the matching screen
 * when a row is tapped. The first page of 10 is fetched when the activity is created. Further
 * pages are requested through getItemsNextPage, using the loaded item count as the offset, and a
 * swipe reloads the first page in place. Every result lands in one NotificationsAdapter kept in a
 * field, so it outlives a rebuilt view. After each paging load, that page's unread count goes to
 * the registered listener and the server is asked to mark all notifications read. Two seconds
 * after that request succeeds, the listener is told zero.
 */
package com.evririo.android.mlm.notifications;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.evririo.android.library.content.PropertiesManager;
import com.evririo.android.library.network.SimpleResponse;
import com.evririo.android.library.widget.EndlessAdapterInterface;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.contacts.ContactsDAO;
import com.evririo.android.mlm.contacts.details.ContactDetailsActivity;
import com.evririo.android.mlm.flurry.FlurryMessages;
import com.evririo.android.mlm.flurry.FlurryScreenEvent;
import com.evririo.android.mlm.flurry.params.FlurryFriendDetailsSourceParam;
import com.evririo.android.mlm.flurry.params.FlurryLevelParam;
import com.evririo.android.mlm.flurry.params.FlurryPremiumSourceParam;
import com.evririo.android.mlm.friends.details.actions.FriendEventDetailsActivity;
import com.evririo.android.mlm.friends.detailsnew.FriendDetailsActivity;
import com.evririo.android.mlm.model.ContactWrapper;
import com.evririo.android.mlm.model.NotificationWrapper;
import com.evririo.android.mlm.notifications.network.GetNotificationsTaskAbstract;
import com.evririo.android.mlm.notifications.network.MarkAllNotificationsAsReadTaskAbstract;
import com.evririo.android.mlm.notifications.network.NotificationResponse;
import com.evririo.android.mlm.payment.PaymentHelper;
import com.evririo.android.mlm.promocodes.PremiumObtainedNotificationActivity;
import com.evririo.android.mlm.promocodes.PromoCodeUsedNotificationActivity;
import com.evririo.android.mlm.promocodes.PromoCodesPurchasedPremiumNotificationActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * List fragment that acts as its adapter's page source, as the click handler for its rows and as
 * its own swipe-refresh listener.
 */
public class NotificationsListFragment extends BaseRefreshableListFragment implements EndlessAdapterInterface<NotificationWrapper>,
        AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    public static NotificationsListFragment newInstance() {
        return new NotificationsListFragment();
    }

    /**
     * Holds the latest initial or next-page load, so that onDestroyView can cancel it while it is
     * still running; refresh loads are never stored here.
     */
    private GetNotificationsTask task;
    /**
     * Created once per fragment instance and kept across view re-creation, so pages already loaded
     * are not fetched again.
     */
    private NotificationsAdapter adapter;
    /**
     * Receives unread counts; while it is null the counts are simply dropped.
     */
    private OnUnreadNotificationCountListener listener;

    public void setOnUnreadNotificationCountListener(OnUnreadNotificationCountListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_notifications_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getSwipeRefreshLayout().setOnRefreshListener(this);
        getSwipeRefreshLayout().setColorSchemeResources(R.color.mlm_blue_darker, R.color.mlm_blue_dark, R.color.mlm_blue_normal, R.color.mlm_light_blue);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels a pending load so its result is not applied after the view is gone; a finished
        // task is left as it is.
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.cancel(true);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter gets this fragment as its EndlessAdapterInterface, which supplies
        // getItemsNextPage.
        if (adapter == null) {
            adapter = new NotificationsAdapter(getActivity(), new ArrayList<NotificationWrapper>(), this);
        }

        getListView().setOnItemClickListener(this);

        // A new view on a fragment that already has items shows them again instead of
        // reloading the first page.
        if (!adapter.isEmpty()) {
            if (getListAdapter() == null) {
                setListAdapter(adapter);
            }
            return;
        }

        // With an empty adapter, the first page is requested: offset 0, 10 items.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("start", "0");
        params.put("limit", "10");

        task = new GetNotificationsTask(getActivity());
        task.execute(params);
    }

    @Override
    public void getItemsNextPage(List<NotificationWrapper> items) {
        HashMap<String, String> params = new HashMap<String, String>();
        // The offset is the number of items already loaded; for example, 20 items on screen sends
        // start=20 and limit=10.
        params.put("start", String.valueOf(items.size()));
        params.put("limit", "10");
        task = new GetNotificationsTask(getActivity());
        task.execute(params);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        NotificationWrapper notification = adapter.getItem(position);
        // A position with no item is ignored.
        if (notification == null) {
            return;
        }

        // Dispatches on the notification type in the order below; a type that matches none of the
        // checks does nothing on tap.
        if (isLikeOrComment(notification)) {
            // A like or comment without an event id opens nothing.
            if (notification.getEventId() != null) {
                Intent i = FriendEventDetailsActivity.newIntent(notification.getEventId(), notification.getEventOwnerId(), getApplicationContext());
                startActivity(i);
            }
        } else if (isIpressoNotification(notification)) {
            // The contact is looked up in the local store by its server id; if it is not stored
            // locally, the tap is ignored.
            ContactWrapper c = ContactsDAO.getInstance(getActivity()).selectContactByServerId(notification.getContactId());
            if (c != null) {
                Intent i = ContactDetailsActivity.newIntent(c, getActivity());
                startActivity(i);
            }
        } else if (isInvitationAccept(notification)){
            // Friend details open only when premium is unlocked; otherwise the premium
            // encouragement screen opens, tagged as locked content.
            if(PaymentHelper.isPremiumFeatureUnlocked(getActivity())) {
                Intent i = FriendDetailsActivity.newIntent(getActivity(), notification.getUserId(), FlurryFriendDetailsSourceParam.Value.NOTIFICATIONS);
                startActivity(i);
            }
            else {
                PaymentHelper.startPremiumEncourageActivity(getActivity(), FlurryPremiumSourceParam.Value.LOCKED_CONTENT);
            }
        }
        else if(isPromoCodeUsedNotification(notification)) {
            startActivity(PromoCodeUsedNotificationActivity.prepareIntent(getActivity(), notification));
        }

        else if(isPremiumPurchasedNotification(notification)) {
            startActivity(PromoCodesPurchasedPremiumNotificationActivity.prepareIntent(getActivity(), notification.getFullNameOrEmailSafe()));
        }

        else if(isPremiumObtainedNotification(notification)) {
            // The params object is used directly, so it must be non-null here; the voucher days go
            // through String.valueOf, so 30 is passed as "30".
            NotificationWrapper.NotificationParams params =  notification.getNotificationParams();
            startActivity(PremiumObtainedNotificationActivity.prepareIntent(getActivity(), notification.getFullNameOrEmailSafe(), params.getUserValidToDate(),
                    String.valueOf(params.getVoucherDays())));
        }
    }

    @Override
    public void onRefresh() {
        // Reloads the first page of 10 with a separate task that replaces the list instead of
        // appending to it.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("start", "0");
        params.put("limit", "10");

        new RefreshNotificationsTask(getActivity()).execute(params);
    }

    /**
     * Applies a swipe refresh: the adapter's items are set to the returned page, and neither the
     * unread count nor mark-as-read is touched.
     */
    private class RefreshNotificationsTask extends GetNotificationsTaskAbstract {


        public RefreshNotificationsTask(FragmentActivity activity) {
            super(activity);
        }

        @Override
        public void onSuccess(NotificationResponse result) {
            // Drops the result when the fragment is no longer attached, because getString and the
            // list views need an attached fragment.
            if (isAdded()) {
                if (result.getNotifications().size() == 0) {
                    setEmptyText(getString(R.string.you_have_no_notifications));
                }

                adapter.setTotalCount(result.getCountNotifications());
                adapter.setItems(result.getNotifications());

                // The first result to arrive installs the adapter; later results only notify it
                // that the data changed.
                if (getListAdapter() == null) {
                    setListAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }

                // Ends the swipe spinner once the list has been updated.
                stopPullToRefresh();
            }
        }
    }

    /**
     * Applies the initial and next-page loads, then reports the page's unread items and asks the
     * server to mark everything read.
     */
    private class GetNotificationsTask extends GetNotificationsTaskAbstract {

        public GetNotificationsTask(FragmentActivity activity) {
            super(activity);
        }

        @Override
        public void onSuccess(NotificationResponse result) {
            if (isAdded()) {
                if (result.getNotifications().size() == 0) {
                    setEmptyText(getString(R.string.you_have_no_notifications));
                }

                adapter.setTotalCount(result.getCountNotifications());

                // The first page fills the empty adapter; later pages are appended after the
                // existing items.
                if (adapter.isEmpty()) {
                    adapter.setItems(result.getNotifications());
                } else {
                    adapter.addAll(result.getNotifications());
                }

                if (getListAdapter() == null) {
                    setListAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }

                // Counts unread items in this page only; for example, a page of 10 with 3 unread
                // reports 3.
                int unread = 0;
                for (NotificationWrapper r : result.getNotifications()) {
                    if (!r.isMarkedAsRead()) {
                        unread++;
                    }
                }

                if (listener != null) {
                    listener.onCountChanged(unread);
                }

                // Runs after every successful page load, not only the first one.
                new MarkAllNotificationsAsReadTask(getActivity()).execute();
            }
        }

    }

    /**
     * On success, reports 0 to the listener 2000 ms later, following the count already sent from
     * the page load.
     */
    private class MarkAllNotificationsAsReadTask extends MarkAllNotificationsAsReadTaskAbstract {

        public MarkAllNotificationsAsReadTask(FragmentActivity activity) {
            super(activity);
        }

        @Override
        public void onSuccess(SimpleResponse result) {

            // A Handler created with no arguments is bound to the calling thread's looper, so the
            // delayed runnable runs on that thread.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onCountChanged(0);
                    }
                }
            }, 2000);
        }
    }

    @Override
    protected boolean isInViewPager() {
        return true;
    }

    /**
     * Receives the unread count: a page's unread number after each load, then 0 once mark-all-read
     * succeeds.
     */
    public interface OnUnreadNotificationCountListener {

        void onCountChanged(int cnt);
    }

    @Override
    protected FlurryScreenEvent getFlurryScreenEvent() {

        // The screen event carries the user's level as stored by PropertiesManager.
        int userLevel = PropertiesManager.getUserLevel(getActivity());
        return new FlurryMessages.MessagesNotificationsScreen(new FlurryLevelParam(userLevel));
    }

    /**
     * Each type check calls equals on getNotificationType with an enum constant's name, so the
     * type string must be non-null and must match that name exactly, including case.
     */
    private boolean isLikeOrComment(NotificationWrapper notification) {
        return notification.getNotificationType().equals(NotificationType.notificationAddedLike.name()) ||
                notification.getNotificationType().equals(NotificationType.notificationAddedComment.name());
    }

    private boolean isInvitationAccept(NotificationWrapper notification) {
         return notification.getNotificationType().equals(NotificationType.notificationAcceptedInvitation.name());
    }

    private boolean isIpressoNotification(NotificationWrapper notification) {
        return notification.getNotificationType().equals(NotificationType.notificationIpresso.name());
    }

    private boolean isPromoCodeUsedNotification(NotificationWrapper notification) {
        return notification.getNotificationType().equals(NotificationType.notificationPromoLinkUsed.name());
    }

    private boolean isPremiumPurchasedNotification(NotificationWrapper notification) {
        return notification.getNotificationType().equals(NotificationType.notificationFriendPurchasedPremium.name());
    }

    private boolean isPremiumObtainedNotification(NotificationWrapper notification) {
        return notification.getNotificationType().equals(NotificationType.notificationPremiumObtained.name());
    }
}

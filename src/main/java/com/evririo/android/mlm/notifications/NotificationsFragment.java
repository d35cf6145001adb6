/*
 * Hosts a four-page pager of notifications, invitations, favourites and messages under a title and
 * a bottom tab panel, and keeps all three in step. Tab choices arrive through the option callbacks
 * and swipes arrive through onPageSelected. Both paths set the title, the invite button's
 * visibility and the current page, and favourites opens only when PaymentHelper reports the
 * premium feature unlocked. The child pages report their counts back through the listener methods,
 * which set badges on the tab panel. The invite button starts InviteActivity for a result, and a
 * successful result reloads the invitations page.
 */
package com.evririo.android.mlm.notifications;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evririo.android.library.app.BaseFragment;
import com.evririo.android.library.app.BaseListFragment;
import com.evririo.android.library.log.Logger;
import com.evririo.android.library.widget.BetterViewPager;
import com.evririo.android.library.widget.TypefaceTextView;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.flurry.params.FlurryInviteSourceParam;
import com.evririo.android.mlm.flurry.params.FlurryPremiumSourceParam;
import com.evririo.android.mlm.friends.invites.InviteActivity;
import com.evririo.android.mlm.notifications.widgets.NotificationTabView;
import com.evririo.android.mlm.payment.PaymentHelper;

public class NotificationsFragment extends BaseFragment implements NotificationTabView.OnNotificationOptionsChangeCallback, ViewPager.OnPageChangeListener, NotificationsListFragment.OnUnreadNotificationCountListener, NotificationsInvitationsFragment.OnNewInvitationsCountListener, NotificationMessageListFragment.OnUnreadMessagesCountListener {

    /**
     * Page indices must match the positions handled in NotificationPagerAdapter.getItem, which are
     * 0, 1, 2 and 3.
     */
    private static final int NOTIFICATIONS = 0x000;
    private static final int INVITATIONS = 0x001;
    private static final int FAVOURITES = 0x002;
    private static final int MESSAGES = 0x003;

    /**
     * These views are looked up in onCreateView and replaced each time a new view is inflated, so
     * they are null until the first inflation.
     */
    NotificationTabView notificationTabView;

    TypefaceTextView title;

    ImageView invitationButton;

    BetterViewPager framePager;

    /**
     * Recreated with each new view over the child fragment manager, so pages that manager already
     * holds are found by tag and reused rather than built again through getItem.
     */
    private NotificationPagerAdapter adapter;

    public static NotificationsFragment newInstance() {
        Logger.d("NotificationsFragment --> newInstance() ::: NEW");
        return new NotificationsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance and its fields across configuration changes.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notifications, container, false);
        notificationTabView = (NotificationTabView) view.findViewById(R.id.notification_bottom_tab_panel);
        title = (TypefaceTextView) view.findViewById(R.id.title);
        invitationButton = (ImageView) view.findViewById(R.id.add_invitation);
        framePager = (BetterViewPager) view.findViewById(R.id.frame_pager);
        // This must be the child manager because the pages are nested inside this fragment, and
        // onActivityResult searches the same manager for them.
        adapter = new NotificationPagerAdapter(getChildFragmentManager());
        invitationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inviteContact();
            }
        });
        framePager.setAdapter(adapter);
        // With four pages and a limit of 3, every page stays alive. This lets onActivityResult
        // find the invitations page by tag even when it is not on screen.
        framePager.setOffscreenPageLimit(3);
        framePager.setOnPageChangeListener(this);
        // Starts on the notifications page, and onViewCreated then sets the title and tab to match
        // it.
        framePager.setCurrentItem(NOTIFICATIONS);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code with RESULT_OK triggers the refresh. In this class the only activity
        // started for a result is InviteActivity, from inviteContact.
        if(resultCode == Activity.RESULT_OK) {
            // The page is looked up by tag, not built. A null result means the page does not exist
            // yet, and then nothing is refreshed.
            NotificationsInvitationsFragment fr = (NotificationsInvitationsFragment) adapter.getFragmentInstance(getChildFragmentManager(), INVITATIONS, framePager.getId());
            if(fr != null) {
                fr.refreshList();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The callback is registered before the first check. onOptionNotificationChecked is then
        // called directly, so the title, button and page are set for the notifications page either
        // way.
        notificationTabView.setOnNotificationOptionsChangeCallback(this);
        notificationTabView.checkNotifications();
        onOptionNotificationChecked();
    }

    @Override
    public void onOptionInvitationsChecked() {
        // Only the invitations page shows the invite button, and every other option and page hides
        // it.
        invitationButton.setVisibility(View.VISIBLE);
        title.setText(getString(R.string.invitations));
        framePager.setCurrentItem(INVITATIONS, true);
    }

    @Override
    public void onOptionFavouritesChecked() {
        Logger.i("onOptionFavouritesChecked!");
        // When the feature is locked, the pager stays where it is and the premium prompt opens
        // instead, with LOCKED_CONTENT as its source.
        if (PaymentHelper.isPremiumFeatureUnlocked(getActivity())) {
            invitationButton.setVisibility(View.GONE);
            title.setText(getString(R.string.favourites));
            framePager.setCurrentItem(FAVOURITES, true);
        } else {
            PaymentHelper.startPremiumEncourageActivity(getActivity(), FlurryPremiumSourceParam.Value.LOCKED_CONTENT);
        }
    }

    @Override
    public void onOptionNotificationChecked() {
        Logger.i("onOptionNotificationChecked!");
        invitationButton.setVisibility(View.GONE);
        title.setText(getString(R.string.notifications));
        framePager.setCurrentItem(NOTIFICATIONS, true);
    }

    @Override
    public void onOptionMessagesChecked() {
        invitationButton.setVisibility(View.GONE);
        title.setText(getString(R.string.messages));
        framePager.setCurrentItem(MESSAGES, true);
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageSelected(int position) {
        // Runs for swipes and for setCurrentItem calls that change the page. It repeats the option
        // methods' title and button work and also moves the tab highlight. For example, swiping
        // from page 0 to page 3 sets the messages title, checks the messages tab and hides the
        // button.
        switch (position) {
            case NOTIFICATIONS:
                title.setText(getString(R.string.notifications));
                notificationTabView.checkNotifications();
                invitationButton.setVisibility(View.GONE);
                break;
            case INVITATIONS:
                title.setText(getString(R.string.invitations));
                invitationButton.setVisibility(View.VISIBLE);
                notificationTabView.checkInvitations();
                break;
            case FAVOURITES:
                if (PaymentHelper.isPremiumFeatureUnlocked(getActivity())) {
                    title.setText(getString(R.string.favourites));
                    notificationTabView.checkFavourites();
                    invitationButton.setVisibility(View.GONE);
                } else {
                    // A locked favourites page is left for the invitations page.
                    // Because this changes the item, ViewPager calls this method again with
                    // INVITATIONS, and that call sets the title and the button.
                    framePager.setCurrentItem(INVITATIONS);
                    // The tab highlight moves to invitations at once, and the premium prompt opens
                    // on top of the pager.
                    notificationTabView.checkInvitations();
                    PaymentHelper.startPremiumEncourageActivity(getActivity(), FlurryPremiumSourceParam.Value.LOCKED_CONTENT);
                }
                break;
            case MESSAGES:
                title.setText(getString(R.string.messages));
                notificationTabView.checkMessages();
                invitationButton.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    private class NotificationPagerAdapter extends FragmentPagerAdapter {
        public NotificationPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Called only when the child manager holds no fragment under this page's tag. Count
            // listeners are attached only at that point, and the favourites page gets none.
            // Positions outside 0..3 return null.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = NotificationsListFragment.newInstance();
                    ((NotificationsListFragment)fragment).setOnUnreadNotificationCountListener(NotificationsFragment.this);
                    break;
                case 1:
                    NotificationsInvitationsFragment notificationsInvitationsFragment = NotificationsInvitationsFragment.newInstance();
                    notificationsInvitationsFragment.setOnNewInvitationsCountListener(NotificationsFragment.this);
                    fragment = notificationsInvitationsFragment;
                    break;
                case 2:
                    fragment = NotificationsFavouritesFragment.newInstance();
                    break;
                case 3:
                    NotificationMessageListFragment notificationMessageListFragment = NotificationMessageListFragment.newInstance();
                    notificationMessageListFragment.setOnUnreadMessagesCountListener(NotificationsFragment.this);
                    fragment = notificationMessageListFragment;
                    break;
                default:
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Fixed at four to match the page constants. getFragmentInstance also uses this count
            // to reject positions outside 0..3.
            return 4;
        }

        public BaseListFragment getFragmentInstance(FragmentManager fm, int position, int pagerId) {
            BaseListFragment f = null;
            if (position >= 0 && position < getCount()) {
                // This is the name FragmentPagerAdapter gives a page when getItemId is not
                // overridden, built from the pager id and the position. For example, a pager id of
                // 5 and INVITATIONS give "android:switcher:5:1".
                String tag = "android:switcher:" + pagerId + ":" + position;
                Logger.d("tag = " + tag);
                // The cast requires the page to extend BaseListFragment. The invitations page, the
                // only one looked up here, does so through BaseRefreshableListFragment.
                f = (BaseListFragment) fm.findFragmentByTag(tag);
            }
            if (f == null) {
                Logger.w("Can not get fragment from pager with id : " + position);
            }
            return f;
        }
    }

    @Override
    public void onCountChanged(int count) {
        // If a count arrives while this fragment is not added to its activity, the badge is left
        // unchanged.
        if (isAdded()){
            notificationTabView.setNotificationsBadge(count);
        }
    }

    @Override
    public void onInvitationsCountChange(int count) {
        // Receives only the number of received invitations, not sent ones, after each successful
        // invitations load.
        notificationTabView.setInvitationsBadge(count);
    }

    @Override
    public void onMessageCountChange(int count) {
        notificationTabView.setMessagesBadge(count);
    }

    public void inviteContact() {
        Intent i = InviteActivity.newIntent(getActivity(), FlurryInviteSourceParam.Value.NOTIFICATIONS);
        // Because the activity is started from this fragment, its result comes back to this
        // fragment's onActivityResult.
        startActivityForResult(i, 88);
    }
}

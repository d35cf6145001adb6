/*
 * Hosts the invite screen, where a switch swaps a child list fragment between inviting device
 * contacts (the default, out side) and inviting app users (the in side), each with its own slide
 * direction. Search bar text goes to the active side. Contacts are filtered locally through their
 * adapter's Filter. Users come from a delayed SearchUsersTask that replaces the list, and
 * getNewData pages more in. When a child reports an invite, InviteContactTask sends it, and on
 * success the activity is told and a colored banner appears. The masterIn flag, set by the switch
 * handlers, picks the search path.
 */
package com.evririo.android.mlm.friends.invites;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.evririo.android.library.app.BaseFragment;
import com.evririo.android.library.app.KeyboardUtils;
import com.evririo.android.library.log.Logger;
import com.evririo.android.library.widget.TypefaceEditDeleteText;
import com.evririo.android.library.widget.TypefaceTextView;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.friends.RelationType;
import com.evririo.android.mlm.friends.network.InviteContactResponse;
import com.evririo.android.mlm.friends.network.InviteContactTaskAbstract;
import com.evririo.android.mlm.friends.network.SearchUsersResponse;
import com.evririo.android.mlm.friends.network.SearchUsersTaskAbstract;
import com.evririo.android.mlm.friends.widgets.SwitchView;
import com.evririo.android.mlm.model.ContactWrapper;
import com.evririo.android.mlm.model.UserWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the switch listener, the children's invite callback and the Filter listener for
 * contact filtering, whose count onFilterComplete ignores.
 */
public class InviteFragment extends BaseFragment implements SwitchView.OnInOutSwitchCallback, OnContactInvitedCallback, Filter.FilterListener {

    SwitchView invitationSwitch;
    FrameLayout notification;
    TypefaceTextView notificationTitle;
    FrameLayout titleFrame;
    LinearLayout searchFrame;
    TypefaceEditDeleteText searchBarView;

    /**
     * Query of the last users search, reused by getNewData so later pages follow the same text.
     */
    private String searchText;
    /**
     * True while the search bar is open; showSearchBar and hideSearchBar check it so repeated taps
     * don't replay the animation or the back-button callback.
     */
    private boolean searchBar;
    /**
     * Set while a delayed users search is pending; keystrokes in that window schedule no extra
     * search.
     */
    private boolean searchBlock = false;
    /**
     * True when the users (in) side is shown, false for the contacts (out) side; it chooses the
     * search path in onTextSearchChangedAfter.
     */
    private boolean masterIn = false;
    /**
     * Both child fragments are created lazily on first use and kept, so flipping back reuses the
     * same instance and its list.
     */
    private InviteToAppFragment inviteToAppFragment;
    private InviteToFriendsFragment inviteToFriendsFragment;
    private OnHideBackButtonCallback callback;
    private OnInviteListener listener;

    public static InviteFragment newInstance() {
        Logger.d("InviteFragment --> newInstance() ::: NEW");
        return new InviteFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes, so the cached child fragments and
        // flags survive a rotation.
        setRetainInstance(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both callbacks come from the host activity; a failed cast is only logged and leaves the
        // field unset, though showSearchBar, hideSearchBar and InviteContactTask call these fields
        // later.
        try {
            callback = (OnHideBackButtonCallback) activity;
            listener = (OnInviteListener) activity;
        } catch (ClassCastException e) {
            Logger.e(activity.toString() + "must implement OnHideBackButtonCallback" +
                    " and OnInviteListener");
            e.printStackTrace();
        }

    }

    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_invite_friend, container, false);

        return view;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated has looked up the views, so the switch and search bar exist
        // here; the screen opens on the contacts side with the bar closed.
        searchBar = false;
        setSearchBarIcon();
        invitationSwitch.setOnInOutSwitchCallback(this);
        invitationSwitch.checkMasterOut();
        // Puts the contacts child fragment in place at startup, matching the switch's out
        // position.
        onOptionMasterOutChecked();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        invitationSwitch = (SwitchView) findViewById(R.id.week_month_switch);
        notification = (FrameLayout) findViewById(R.id.invitation_notification);
        notificationTitle = (TypefaceTextView) findViewById(R.id.invitation_notification_title);
        titleFrame = (FrameLayout) findViewById(R.id.friends_title_layout);
        searchFrame = (LinearLayout) findViewById(R.id.friends_search_layout);
        searchBarView = (TypefaceEditDeleteText) findViewById(R.id.friends_invite_search_bar);

        findViewById(R.id.search_action).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showSearchBar();
            }
        });

        findViewById(R.id.friends_search_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSearchBar();
            }
        });

        searchBarView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                onTextSearchChangedAfter(s);
            }
        });
    }

    @Override
    public void onOptionMasterInChecked() {
        Logger.i("onOptionMasterInChecked!");
        if (inviteToFriendsFragment == null) {
            inviteToFriendsFragment = InviteToFriendsFragment.newInstance();
            inviteToFriendsFragment.setOnContactInvitedCallback(this);
        }
        masterIn = true;
        // Briefly disables the switch, with 500 passed to disableForTime, around the fragment
        // replace.
        blockSwitchView();
        // LEFT picks the left slide animations for the users side; the contacts side uses RIGHT.
        setStateMainContainer(inviteToFriendsFragment, Direction.LEFT);
    }

    private void blockSwitchView() {
        invitationSwitch.disableForTime(500);
    }


    @Override
    public void onOptionMasterOutChecked() {
        Logger.i("onOptionMasterOutChecked!");
        if (inviteToAppFragment == null) {
            inviteToAppFragment = InviteToAppFragment.newInstance();
            inviteToAppFragment.setOnContactInvitedCallback(this);
        }
        masterIn = false;
        blockSwitchView();
        setStateMainContainer(inviteToAppFragment, Direction.RIGHT);
    }

    @Override
    public void onContactInvited(int position, final InvitationType type, String invitationSource) {
        // The source string tells which child raised the event. "masterIn" reads the user at
        // position from the users list and invites by userId. Any other source reads the contact
        // from the contacts list and invites by email and contactId. relationType is the enum
        // constant name, e.g. FRIENDS.
        if (invitationSource.equals("masterIn")) {
            UserWrapper user = inviteToFriendsFragment.getAdapter().getItem(position).getUser();
            HashMap<String, String> params = new HashMap<String, String>();
            Logger.i("userId: " + user.getUserId());
            params.put("userId", String.valueOf(user.getUserId()));
            params.put("relationType", type.name());
            new InviteContactTask(getActivity(), type).execute(params);
        } else {
            final ContactWrapper contact = inviteToAppFragment.getAdapter().getItem(position).getContact();
            final HashMap<String, String> params = new HashMap<String, String>();
            params.put("email", contact.getEmailSafe());
            params.put("contactId", String.valueOf(contact.getContactId()));
            params.put("relationType", type.name());
            new InviteContactTask(getActivity(), type).execute(params);
        }
    }

    @Override
    public void onFilterComplete(int count) {

    }

    private static enum Direction {
        LEFT,
        RIGHT
    }

    /**
     * Replaces whatever sits in frame_content through the child fragment manager; the animations
     * are set before replace so they apply to it.
     */
    private void setStateMainContainer(final Fragment fragment, final Direction direction) {
        FragmentTransaction transaction = this.getChildFragmentManager().beginTransaction();
        switch (direction) {
            case LEFT:
                transaction.setCustomAnimations(R.anim.slide_in_horizontal_left, R.anim.slide_out_horizontal_left);
                break;

            case RIGHT:
                transaction.setCustomAnimations(R.anim.slide_in_horizontal_right, R.anim.slide_out_horizontal_right);
                break;
        }
        transaction.replace(R.id.frame_content, fragment);
        transaction.commit();
    }

    /**
     * Loads the next page for the current users search, with limit set to start plus 10: a call
     * with 20 sends start "20" and limit "30". searchText holds what the last delayed search
     * stored.
     */
    public void getNewData(final int startPosition) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("searchText", searchText);
        params.put("start", String.valueOf(startPosition));
        params.put("limit", String.valueOf(startPosition + 10));
        new SearchMoreUsersTask(getActivity()).execute(params);
    }

    private class SearchUsersTask extends SearchUsersTaskAbstract {

        public SearchUsersTask(FragmentActivity activity) {
            super(activity);
        }

        @Override
        public void onSuccess(SearchUsersResponse result) {
            // Wraps each user as a row that is neither invited nor showing its panel, then
            // replaces the users list and reveals it.
            final List<InviteInTO> users = new ArrayList<>();
            for (final UserWrapper u : result.getUsers()) {
                users.add(new InviteInTO(u, false, false));
            }
            inviteToFriendsFragment.setAdapter(users, result.getCount());
            inviteToFriendsFragment.setListShown(true);
        }
    }

    private class SearchMoreUsersTask extends SearchUsersTaskAbstract {

        public SearchMoreUsersTask(FragmentActivity activity) {
            super(activity);
        }

        @Override
        public void onSuccess(SearchUsersResponse result) {
            final List<InviteInTO> users = new ArrayList<>();
            for (final UserWrapper u : result.getUsers()) {
                users.add(new InviteInTO(u, false, false));
            }
            // Appends this page to the users list instead of replacing it, passing the response
            // count along.
            inviteToFriendsFragment.addItemsToAdapter(users, result.getCount());
        }
    }


    private class InviteContactTask extends InviteContactTaskAbstract {
        InvitationType type;

        private InviteContactTask(FragmentActivity activity, InvitationType type) {
            super(activity);
            this.type = type;
        }

        @Override
        public void onSuccess(InviteContactResponse result) {
            // Tells the activity an invite went through, then shows the banner for the type that
            // was sent.
            listener.onInvitedFlag();
            configureAndShowNotification(type);
        }
    }

    /**
     * Sets color and title per type before animating the banner in. DEFAULT uses plain blue and
     * the relation types take their color from RelationType; a type with no case here shows
     * nothing.
     */
    private void configureAndShowNotification(InvitationType type) {
        switch (type) {
            case DEFAULT:
                notification.setBackgroundColor(Color.BLUE);
                notificationTitle.setText(getString(R.string.mlm_invitation));
                InviteAnimations.showInvitedNotification(notification, getActivity());
                break;

            case FRIENDS:
                notification.setBackgroundColor(RelationType.FRIENDS.getColorResId(getActivity()));
                notificationTitle.setText(getString(R.string.mlm_friend_invitation));
                InviteAnimations.showInvitedNotification(notification, getActivity());
                break;

            case DOWNLINE:
                notification.setBackgroundColor(RelationType.DOWNLINE.getColorResId(getActivity()));
                notificationTitle.setText(getString(R.string.mlm_downline_invitation));
                InviteAnimations.showInvitedNotification(notification, getActivity());
                break;

            case UPLINE:
                notification.setBackgroundColor(RelationType.UPLINE.getColorResId(getActivity()));
                notificationTitle.setText(getString(R.string.mlm_upline_invitation));
                InviteAnimations.showInvitedNotification(notification, getActivity());
                break;
        }
    }

    private void setSearchBarIcon() {
        Drawable img = getResources().getDrawable(R.drawable.ic_friends_search);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set first; 48 by
        // 48 and the padding of 16 are raw pixels.
        final Rect bounds = new Rect(0, 0, 48, 48);
        img.setBounds(bounds);
        searchBarView.setCompoundDrawables(img, null, null, null);
        searchBarView.setCompoundDrawablePadding(16);
    }


    public void showSearchBar() {
        if (!searchBar) {
            searchBar = true;
            InviteAnimations.showSearchBar(titleFrame, searchFrame, getActivity());
            // The keyboard is shown 400 ms later, after the bar animation; the null check skips it
            // if the fragment was detached meanwhile.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null) {
                        return;
                    }
                    KeyboardUtils.showKeyboard(searchBarView, getActivity());
                }
            }, 400);
            // Asks the activity to hide its back button while searching; hideSearchBar shows it
            // again.
            callback.onHideBackButton();
        }
    }


    public void hideSearchBar() {
        if (searchBar) {
            searchBar = false;
            InviteAnimations.hideSearchBar(titleFrame, searchFrame, getActivity());
            // Same delayed pattern as showSearchBar, hiding the keyboard once the bar has slid
            // away.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null) {
                        return;
                    }
                    KeyboardUtils.hideKeyboard(getActivity());
                }
            }, 400);
            callback.onShowBackButton();
        }
    }

    public void onTextSearchChangedAfter(final Editable text) {
        // Nothing happens until the contacts fragment and its adapter exist, even on the users
        // side.
        if (inviteToAppFragment != null && inviteToAppFragment.getAdapter() != null) {
            if (!masterIn) {
                // Contacts side: filters the local list by name through the adapter's Filter,
                // which reports back to onFilterComplete.
                inviteToAppFragment.ensureAdapter();
                InviteToAppAdapter adapter = inviteToAppFragment.getAdapter();
                Filter filter = adapter.getFilter();
                filter.filter(text, this);
            } else {
                // Users side: only queries of three or more characters trigger a server search,
                // with at most one pending. For example, typing "ann" then quickly "anna"
                // schedules one search, and after 500 ms it reads the live Editable and sends
                // "anna" with start 0 and limit 10.
                if (text.length() > 2 && !searchBlock) {
                    searchBlock = true;
                    searchBarView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            final HashMap<String, String> params = new HashMap<>();
                            searchText = text.toString();
                            params.put("searchText", text.toString());
                            params.put("start", String.valueOf(0));
                            params.put("limit", String.valueOf(10));
                            new SearchUsersTask(getActivity()).execute(params);
                            // Cleared only after the task is started, so the next keystroke may
                            // schedule another search.
                            searchBlock = false;
                        }
                    }, 500);
                }
            }
        }

    }


    /**
     * Implemented by the host activity and called as the search bar opens and closes.
     */
    public interface OnHideBackButtonCallback {
        void onHideBackButton();

        void onShowBackButton();
    }

    /**
     * Implemented by the host activity and called after each successful invite.
     */
    public interface OnInviteListener {
        void onInvitedFlag();
    }

}

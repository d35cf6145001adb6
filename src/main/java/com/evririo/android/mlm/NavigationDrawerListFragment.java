/*
 * Drives a navigation drawer list. It tracks which drawer entry is selected and reports
 * selections, drawer closing and profile-header clicks to the hosting activity through Callbacks.
 * It also fills a header with the signed-in user's avatar, name and level pin, and a sync row that
 * switches between a progress state and a last-sync label. That row is updated as the
 * "syncStarted" and "syncFinished" broadcasts arrive, and onResume also queries SyncHelper for it.
 * The activity must implement Callbacks and call setUp once its drawer layout exists. The fragment
 * listens on the Otto bus only between onStart and onStop, and keeps its broadcast receivers on
 * the application context from onCreate to onDestroy.
 */
package com.evririo.android.mlm;

import android.accounts.Account;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evririo.android.library.app.BaseListFragment;
import com.evririo.android.library.app.KeyboardUtils;
import com.evririo.android.library.async.OttoBusProvider;
import com.evririo.android.library.content.PropertiesManager;
import com.evririo.android.library.database.OnSingleRowSelectCallback;
import com.evririo.android.library.database.SafeUtil;
import com.evririo.android.library.io.ImageDownloader;
import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.flurry.params.FlurryPremiumSourceParam;
import com.evririo.android.mlm.gamification.LevelDAOImpl;
import com.evririo.android.mlm.model.LevelWrapper;
import com.evririo.android.mlm.model.Rank;
import com.evririo.android.mlm.model.UserWrapper;
import com.evririo.android.mlm.payment.PaymentHelper;
import com.evririo.android.mlm.profile.ChangedPhotoEvent;
import com.evririo.android.mlm.profile.ProfileDAO;
import com.evririo.android.mlm.profile.RefreshLevelEvent;
import com.evririo.android.mlm.settings.background.ApplicationBackgroundHelper;
import com.evririo.android.mlm.settings.timeformat.TimeFormatUtil;
import com.evririo.android.mlm.sync.StubAuthenticator;
import com.evririo.android.mlm.sync.SyncHelper;
import com.squareup.otto.Subscribe;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Retained across configuration changes, so the adapter, the selection and the drawer fields
 * survive activity recreation, while the view references are looked up again in each
 * onViewCreated.
 */
public class NavigationDrawerListFragment extends BaseListFragment {

    private NavigationDrawerListAdapter adapter;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    /**
     * Starts at the office entry and becomes NAVIGATION_DRAWER_INVALID when the profile header is
     * clicked. It is the value that onDrawerClosed passes to the activity.
     */
    private EnumNavigationDrawer selectedNavigationDrawerItem = EnumNavigationDrawer.NAVIGATION_DRAWER_OFFICE;

    private View fragmentContainerView;
    private Callbacks callbacks;
    /**
     * Loaded from PropertiesManager in onCreate. When true, setUp opens the drawer, and the first
     * onDrawerOpened clears it in memory only.
     */
    private boolean shouldOpenDrawer;
    /**
     * Sync-row widgets, found in onViewCreated and changed only through setProgressViews.
     */
    ProgressBar syncProgress;
    TextView syncText;
    ImageButton syncButton;
    /**
     * Created on the first sync-button click and reused for later clicks.
     */
    private Account account;

    @Override
    public void onStart() {
        super.onStart();
        Logger.i("NavigationDrawerListFragment: onStart()");
        // Paired with unregister in onStop, so the @Subscribe handlers below only run while the
        // fragment is started.
        OttoBusProvider.getInstance().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.i("NavigationDrawerListFragment: onStop()");
        OttoBusProvider.getInstance().unregister(this);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Because the instance is retained, adapter stays non-null across recreation, and
        // onViewCreated does not select the first item again.
        setRetainInstance(true);

        shouldOpenDrawer = PropertiesManager.shouldOpenDrawer(getActivity());

        // Registered on the application context, so they stay valid while the retained fragment
        // outlives an activity, and they are unregistered in onDestroy.
        getActivity().getApplicationContext().registerReceiver(syncStartedReceiver, new IntentFilter("syncStarted"));
        getActivity().getApplicationContext().registerReceiver(syncFinishedReceiver, new IntentFilter("syncFinished"));
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_navigation_drawer_list, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getView() != null) {
                getView().setBackgroundResource(ApplicationBackgroundHelper.getApplicationBackgroundResId(getApplicationContext()));
            }
        // Re-reads the live sync state on each resume, so the sync row matches SyncHelper even
        // when no broadcast has arrived.
        Account account = StubAuthenticator.createSyncAccount(getApplicationContext());
        boolean syncActive = SyncHelper.isSyncActive(account, getApplicationContext());
        setProgressViews(syncActive);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each receiver is unregistered in its own try. A failure on the first, such as the
        // IllegalArgumentException Android throws for an unregistered receiver, therefore does not
        // stop the second from being unregistered.
        try {
            if (syncStartedReceiver != null) {
                getActivity().getApplicationContext().unregisterReceiver(syncStartedReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (syncFinishedReceiver != null) {
                getActivity().getApplicationContext().unregisterReceiver(syncFinishedReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        syncProgress = (ProgressBar) findViewById(R.id.sync_progress);
        syncText = (TextView) findViewById(R.id.sync_text);
        syncButton = (ImageButton) findViewById(R.id.sync_button);

        // adapter is null only on the first view creation of this retained instance. On a fresh
        // start with no saved state, position 0 is selected and NAVIGATION_DRAWER_OFFICE is
        // reported as if the drawer had just closed. callbacks is already set, because onAttach
        // runs before this.
        if (adapter == null) {
            adapter = new NavigationDrawerListAdapter(getActivity());
            if (savedInstanceState == null) {
                selectItem(0);
                callbacks.onNavigationDrawerClosed(EnumNavigationDrawer.NAVIGATION_DRAWER_OFFICE);
            }
        }
        setListAdapter(adapter);

        LinearLayout profileContainer = (LinearLayout) findViewById(R.id.profile_container);


        refreshUserImage();
        refreshFullUserName();
        // Calls the Otto handler directly with no event, to load the level pin and label when the
        // view is first built.
        refreshUserPin(null);

        profileContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                onProfileContainerClick();
            }
        });

        // mutate() gives this button its own drawable state, so changes to it are not shared with
        // other users of the same resource.
        syncButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_group_action_refresh).mutate());
        syncButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (account == null) {
                    account = StubAuthenticator.createSyncAccount(getApplicationContext());
                }
                Logger.i("SYNC request sync from user");
                SyncHelper.requestSync(account, getApplicationContext());
            }
        });
    }

    /**
     * Changes views only while added. An active sync shows the spinner and hides the button.
     * Otherwise the label shows the stored last-sync time in the locale's date-time pattern, and a
     * stored value of 0 gives the label followed by "n/a".
     */
    private void setProgressViews(boolean syncActive) {
        if(isAdded()) {
            if (syncActive) {
                syncProgress.setVisibility(View.VISIBLE);
                syncText.setText(R.string.sync_sync_in_progress);
                syncButton.setVisibility(View.GONE);
            } else {
                long lastSyncDate = PropertiesManager.getLastSyncDate(getApplicationContext());
                syncProgress.setVisibility(View.GONE);
                SimpleDateFormat sdf = new SimpleDateFormat(TimeFormatUtil.getDateTimePatternForLocale(getActivity(), "."));
                String syncTextValue;
                Logger.i("SYNC lastSyncDate on drawerListFragment " + lastSyncDate);
                // A positive value is a time stored by syncFinishedReceiver, so it is shown and
                // the button is offered.
                if (lastSyncDate > 0) {
                    syncTextValue = getString(R.string.sync_last_sync_label) + sdf.format(new Date(lastSyncDate));
                    syncButton.setVisibility(View.VISIBLE);
                } else {
                    // With no recorded sync, the button is shown only while Google contacts are
                    // not synchronizing. Otherwise it keeps its previous visibility, for example
                    // GONE after an active-sync display.
                    if(!PropertiesManager.isGoogleContactsSynchronizing(getApplicationContext())) {
                        syncButton.setVisibility(View.VISIBLE);
                    }
                    syncTextValue = getString(R.string.sync_last_sync_label) + "n/a";
                }
                syncText.setText(syncTextValue);
            }
        }
    }

    @Override
    public void onListItemClick(final ListView l, final View v, final int position, final long id) {
        super.onListItemClick(l, v, position, id);
        selectItem(position);
    }

    /**
     * Returns false until setUp has supplied the drawer layout.
     */
    public boolean isDrawerOpen() {
        return drawerLayout != null && drawerLayout.isDrawerOpen(fragmentContainerView);
    }

    /**
     * Called by the activity once the view with fragmentId and the drawer layout exist. It builds
     * the toggle, opens the drawer when shouldOpenDrawer is set and installs the toggle as the
     * drawer listener.
     */
    public void setUp(final int fragmentId, final DrawerLayout drawerLayout) {
        final FragmentActivity activity = getActivity();
        fragmentContainerView = activity.findViewById(fragmentId);
        this.drawerLayout = drawerLayout;
        this.drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

        drawerToggle = new ActionBarDrawerToggle(activity, this.drawerLayout, R.drawable.ic_drawer,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

            @Override
            public void onDrawerClosed(final View drawerView) {
                super.onDrawerClosed(drawerView);

                // Drawer events can arrive after the fragment is detached, so callbacks and the
                // options menu are touched only while it is added.
                if (isAdded()) {
                    if (callbacks != null) {
                        callbacks.onNavigationDrawerClosed(selectedNavigationDrawerItem);
                    }

                    activity.invalidateOptionsMenu();
                }
            }

            @Override
            public void onDrawerOpened(final View drawerView) {
                super.onDrawerOpened(drawerView);

                if (isAdded()) {
                    KeyboardUtils.hideKeyboard(activity);

                    // Clearing the flag after the first open means a later setUp on this retained
                    // instance, for example after recreation, does not open the drawer again.
                    if (shouldOpenDrawer) {
                        shouldOpenDrawer = false;
                    }
                }
            }
        };

        if (shouldOpenDrawer) {
            this.drawerLayout.openDrawer(fragmentContainerView);
        }

        // syncState is posted so that it runs after the layout has restored its open or closed
        // state, keeping the toggle indicator in step.
        this.drawerLayout.post(new Runnable() {
            @Override
            public void run() {
            drawerToggle.syncState();
            }
        });

        this.drawerLayout.setDrawerListener(drawerToggle);
    }

    /**
     * Statistics chosen while the premium feature is locked opens the premium encouragement screen
     * instead, leaving the selection and the highlight unchanged. In every case the drawer is
     * closed, and onDrawerClosed then reports selectedNavigationDrawerItem.
     */
    public void selectItem(final int position) {
        EnumNavigationDrawer item = adapter.getItem(position);
        if (!(PaymentHelper.isPremiumFeatureUnlocked(getApplicationContext()))
                && item == EnumNavigationDrawer.NAVIGATION_DRAWER_STATISTICS) {
            PaymentHelper.startPremiumEncourageActivity(getActivity(), FlurryPremiumSourceParam.Value.LOCKED_CONTENT);
        } else {
            selectedNavigationDrawerItem = item;
            if (callbacks != null) {
                callbacks.onNavigationDrawerItemSelected(selectedNavigationDrawerItem);
            }

            if (adapter != null) {
                adapter.setSelectedItem(position);
                adapter.notifyDataSetChanged();
            }
        }
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(fragmentContainerView);
        }
    }

    private void onProfileContainerClick() {
        // INVALID means no list entry is selected while the profile is shown, and -1 removes the
        // adapter highlight.
        selectedNavigationDrawerItem = EnumNavigationDrawer.NAVIGATION_DRAWER_INVALID;

        if (adapter != null) {
            adapter.setSelectedItem(-1);
            adapter.notifyDataSetChanged();
        }

        if (drawerLayout != null) {
            drawerLayout.closeDrawer(fragmentContainerView);
        }

        if (callbacks != null) {
            callbacks.onAvatarClick();
        }
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);

        // Fails at attach time with a clearer message when the host does not implement Callbacks.
        try {
            callbacks = (Callbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach, and every use outside onViewCreated checks for null.
        callbacks = null;
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwarded so the toggle can update its indicator for the new configuration.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Must be implemented by the hosting activity, which onAttach enforces.
     */
    public interface Callbacks {

        void onNavigationDrawerItemSelected(EnumNavigationDrawer item);

        void onNavigationDrawerClosed(EnumNavigationDrawer item);

        void onAvatarClick();
    }

    @Subscribe
    public void refreshUserPin(RefreshLevelEvent event) {
        refreshUserImage();
        refreshFullUserName();
        final ImageView pin = (ImageView) findViewById(R.id.level_pin);
        final TextView userLevel = (TextView) findViewById(R.id.drawer_user_level);
        long userID = PropertiesManager.getUserId(getActivity());
        final UserWrapper user = ProfileDAO.getInstance(getActivity()).selectUserById(userID);
        // A NullPointerException while starting the query, for example from a null user, is only
        // logged, and the pin and level text keep their current state.
        try {
            LevelDAOImpl.getInstance(getActivity()).selectUserLevelAsync(user.getLevel(), new OnSingleRowSelectCallback<LevelWrapper>() {
                @Override
                public void onSelect(@Nullable LevelWrapper result) {

                    if(user.getLevel() == 0){
                        if (pin != null) {
                            pin.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        if (pin != null) {
                            pin.setVisibility(View.VISIBLE);
                            pin.setImageResource(Rank.MainRank.getResourceDrawableId(result.getRankCode()));
                        }
                        if (userLevel != null)
                            userLevel.setText(getResources().getString(R.string.navigation_drawer_level, user.getLevel()));
                    }
                }
            });
        } catch (NullPointerException e) {
            Logger.w("WARNING: User level is null. "+e);
        }
    }

    /**
     * Takes the avatar from the first not-deleted user row. An empty list or an empty URL leaves
     * the image as it is. The URL is stored so that onChangeUserPhoto can load it later.
     */
    public void refreshUserImage() {
        if (isAdded()) {
            ImageView avatar = (ImageView) findViewById(R.id.image);
            ProfileDAO dao = ProfileDAO.getInstance(getApplicationContext());
            List<UserWrapper> users = dao.getNotDeletedList();
            if (!users.isEmpty()) {
                String path = users.get(0).getOriginalPhotoUrl(getApplicationContext());
                if (path != null && !path.equals("")) {
                    Logger.i("refreshing avatar in drawer");
                    ImageDownloader.downloadImage(path, avatar, getActivity());
                    PropertiesManager.setUserImagePath(getApplicationContext(), path);
                }
            }
        }
    }

    /**
     * Looks the user up by the stored id. A missing row leaves the current name text.
     */
    public void refreshFullUserName() {
        if (isAdded()) {
            TextView login = (TextView) findViewById(R.id.drawer_user_name);
            ProfileDAO dao = ProfileDAO.getInstance(getApplicationContext());
            UserWrapper user = dao.getByPrimaryKey(PropertiesManager.getUserId(getActivity()));
            if (user != null) {
                login.setText(user.getFullNameOrEmailSafe());
            }
        }
    }

    @Subscribe
    public void onChangeUserPhoto(final ChangedPhotoEvent ev) {
        ImageView avatar = (ImageView) findViewById(R.id.image);
        String userImagePath = PropertiesManager.getUserImagePath(getApplicationContext());
        if (!SafeUtil.isNullOrEmpty(userImagePath)) {
            Logger.d("CHANGE USER IMAGE EVENT WITH PATH: " + userImagePath);
            ImageDownloader.downloadImage(userImagePath, avatar, getApplicationContext());
        }
    }

    /**
     * Both receivers check the action that their filter already restricts, and update views only
     * while the fragment is added.
     */
    private BroadcastReceiver syncStartedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            Logger.i("NavigationDrawerListFragment syncStarted");
            if (intent.getAction().equals("syncStarted")) {
                if (isAdded()) {
                    setProgressViews(true);
                }
            }
        }
    };

    /**
     * When a "time" extra is present it is stored first, so setProgressViews shows the new value.
     * Without that extra, the previously stored date is shown.
     */
    private BroadcastReceiver syncFinishedReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        Logger.i("NavigationDrawerListFragment syncFinished");
        if (intent.getAction().equals("syncFinished")) {
            if (isAdded()) {
                if (intent.hasExtra("time"))
                {
                    long lastSyncTime = intent.getLongExtra("time", 0);
                    PropertiesManager.setLastSyncDate(context, lastSyncTime);
                }
                setProgressViews(false);
            }
        }
    }
};

}

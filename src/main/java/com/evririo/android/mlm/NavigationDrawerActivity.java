/*
 * Runs the app's main screen: a left drawer menu plus one content fragment in R.id.frame, swapped
 * when a drawer item is chosen. onCreate admits only a logged-in user with a valid account;
 * otherwise it opens login and finishes. After that check it wires the drawer and premium button,
 * creates the sync account and its finished-receiver, and acts on message or notification extras.
 * The selected item, current fragment and back callback are shared state:
 * onNavigationDrawerItemSelected shows a progress placeholder, and onNavigationDrawerClosed builds
 * the real fragment. Back goes to the fragment callback first, then opens the drawer, then falls
 * to default handling.
 */
package com.evririo.android.mlm;

import android.accounts.Account;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.evririo.android.library.app.ActivityHelper;
import com.evririo.android.library.app.BaseFragment;
import com.evririo.android.library.app.BaseFragmentActivity;
import com.evririo.android.library.app.OnNavigationMenuListener;
import com.evririo.android.library.app.ProgressFragment;
import com.evririo.android.library.app.RateAppDialog;
import com.evririo.android.library.async.OttoBusProvider;
import com.evririo.android.library.content.PropertiesManager;
import com.evririo.android.library.io.MediaHelper;
import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.achievements.AchievementInfoProvider;
import com.evririo.android.mlm.contacts.list.ExpandableAnimatedContactsListFragment;
import com.evririo.android.mlm.flurry.params.FlurryPremiumSourceParam;
import com.evririo.android.mlm.flurry.params.FlurryStatisticsSourceParam;
import com.evririo.android.mlm.friends.FirstLaunchActivity;
import com.evririo.android.mlm.friends.FriendsFragment;
import com.evririo.android.mlm.gcm.GCMRegistrationTaskLegacy;
import com.evririo.android.mlm.model.BadgeTriggerMetadata;
import com.evririo.android.mlm.notifications.NotificationsActivity;
import com.evririo.android.mlm.office.CalendarPagerFragment;
import com.evririo.android.mlm.payment.PaymentHelper;
import com.evririo.android.mlm.payment.PurchaseStateEvent;
import com.evririo.android.mlm.profile.LoginActivity;
import com.evririo.android.mlm.profile.ProfileFragment;
import com.evririo.android.mlm.promocodes.fragments.EnterPromoCodeFragment;
import com.evririo.android.mlm.promocodes.fragments.ShareYourPromoCodeFragment;
import com.evririo.android.mlm.selfcoach.SelfCoachAnalysesListFragment;
import com.evririo.android.mlm.settings.SettingsListFragment;
import com.evririo.android.mlm.settings.help.HelpFragment;
import com.evririo.android.mlm.stats.MainStatsFragment;
import com.evririo.android.mlm.sync.StubAuthenticator;
import com.evririo.android.mlm.sync.SyncHelper;
import com.soundcloud.android.crop.Crop;
import com.splunk.mint.Mint;
import com.squareup.otto.Subscribe;

import java.io.File;

public class NavigationDrawerActivity extends BaseFragmentActivity implements
        NavigationDrawerListFragment.Callbacks, ProfileFragment.Callbacks, OnNavigationMenuListener,
        ExpandableAnimatedContactsListFragment.OnContactListListener {

    /**
     * Starts as INVALID so the first drawer close always differs and loads a fragment; the profile
     * paths reset it to INVALID so choosing any item afterwards counts as a change.
     */
    private EnumNavigationDrawer navigationDrawerItem = EnumNavigationDrawer.NAVIGATION_DRAWER_INVALID;
    /**
     * Last fragment committed through replaceFragmentWithTag, including the progress placeholder;
     * the sync receiver checks it to refresh office data.
     */
    private Fragment currentNavigationDrawerFragment;
    private DrawerLayout drawerLayout;
    private NavigationDrawerListFragment navigationDrawerFragment;
    private BroadcastReceiver syncFinishedReceiver;
    private View premium;
    /**
     * Assigned only in onCreate, on the logged-in and still-valid path.
     */
    private Account account;
    /**
     * Only the presence of this extra is checked in onNewIntent; it picks self coach over profile.
     */
    private static final String NEW_INTENT_MODE = "newIntentMode";
    private static final String EXTRA_MESSAGE = "EXTRA_MESSAGE";
    private static final String EXTRA_SHOW_NOTIFICATIONS = "SHOW_NOTIFICATIONS";
    /**
     * Set only for the office and statistics fragments and the default case; cleared on every item
     * change so an old fragment cannot consume back presses.
     */
    private OnBackPressedFragmentCallback onBackPressedCallback;

    public static Intent prepareIntent(Context context) {
        return new Intent(context, NavigationDrawerActivity.class);
    }
    
    /**
     * With a null message no extra is added, so onCreate shows no dialog.
     */
    public static Intent prepareMessageIntent(Context context, String message) {
        Intent intent = new Intent(context, NavigationDrawerActivity.class);
        if (message != null) {
            intent.putExtra(EXTRA_MESSAGE, message);
        }
        return intent;
    }
    
    public static Intent prepareNotificationsIntent(Context context) {
        Intent intent = new Intent(context, NavigationDrawerActivity.class);
        intent.putExtra(EXTRA_SHOW_NOTIFICATIONS, true);
        return intent;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The Handler binds to the main thread's looper, since onStart runs there, and delays the
        // points recalculation by 500 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AchievementInfoProvider.recalculatePointsAndShowNotification(BadgeTriggerMetadata.APP_START, null, NavigationDrawerActivity.this);
            }
        }, 500L);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation_drawer);

        // GCM registration is attempted only when Play services are available.
        if(GCMRegistrationTaskLegacy.isPlayServicesAvailable(this)) {
            new GCMRegistrationTaskLegacy(getActivity()).execute();
        }

        PropertiesManager.setRefreshAllEvents(getApplicationContext(), true);
        if(!PropertiesManager.isLoggedIn(this)) {
            PropertiesManager.clearUserDataByLoginRequiredOrInvalidPassword(getApplicationContext());
            startActivity(LoginActivity.newIntent(getApplicationContext()));
            finish();
        } else {
            Mint.addExtraData("USER_LOGIN", PropertiesManager.getUserLogin(this));
            // Compares the current epoch milliseconds with the stored valid-to date.
            final boolean validToDateIsPast = System.currentTimeMillis() > PropertiesManager.getValidToDate(getApplicationContext());
            // With premium enabled, an expired account is only downgraded and keeps access.
            // Without premium, an expired account is cleared, its external id reset to 0, and the
            // user sent to login.
            if (PaymentHelper.isPremiumEnabled(getActivity())) {
                if (validToDateIsPast) {
                    PropertiesManager.setPremiumUser(getApplicationContext(), false);
                    // Announces the downgrade on the bus; this activity reads the stored premium
                    // flag in onResume anyway.
                    OttoBusProvider.getInstance().post(new PurchaseStateEvent(false));
                }
            } else {
                if (validToDateIsPast) {
                    Logger.i("clearing user data, account not valid");
                    PropertiesManager.clearUserDataByLoginRequiredOrInvalidPassword(getApplicationContext());
                    PropertiesManager.setExternalUserId(getApplicationContext(), 0L);
                    startActivity(LoginActivity.newIntent(getApplicationContext()));
                    finish();
                    // Return skips all drawer and sync setup, because the activity is finishing.
                    return;
                }
            }
    
            FragmentManager fragmentManager = getSupportFragmentManager();
            // Fragments
            navigationDrawerFragment = (NavigationDrawerListFragment) fragmentManager.findFragmentById(R.id.navigation_drawer);
            premium = findViewById(R.id.premium);
            premium.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PaymentHelper.startPremiumEncourageActivity(getActivity(), FlurryPremiumSourceParam.Value.DRAWER_MENU);
                    // drawerLayout is assigned further down, but clicks only arrive after onCreate
                    // ends, so it is set by then.
                    drawerLayout.closeDrawers();
                }
            });
    
            // Set up the drawer.
            drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            drawerLayout.setFocusableInTouchMode(false);
            drawerLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    onDrawerTouch();
                    return false;
                }
            });

            // Must come after the drawerLayout lookup, since setUp receives it.
            navigationDrawerFragment.setUp(R.id.navigation_drawer, drawerLayout);

            String appTitle = getString(R.string.mlm_app_name);
            MLMApplication.incrementAppLaunchCount(getApplicationContext());
            RateAppDialog.initRateAppDialog(getSupportFragmentManager(), getApplicationContext(), appTitle);
            
            
            // A fresh instance always has a null account, so this block runs on every creation
            // that gets this far.
            if (account == null) {
                account = StubAuthenticator.createSyncAccount(getApplicationContext());
                Logger.i("SYNC NAV DRAWER start sync process");
                
                initSyncFinishedReceiver();
                // The receiver registered here is unregistered in onDestroy, which checks it for
                // null.
                registerReceiver(syncFinishedReceiver, new IntentFilter("syncFinished"));

                SyncHelper.requestSync(account, this);
                SyncHelper.addPeriodicSync(account, this);
            }
            
            
            if (getIntent().hasExtra(EXTRA_MESSAGE)) {
                String message = getIntent().getStringExtra(EXTRA_MESSAGE);
                AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
                builder.setMessage(message);
                builder.setPositiveButton(R.string.alert_button_ok, null);

                ActivityHelper.showDialog(getActivity(), builder.create());
            }
    
            // Request code 33 has no case in onActivityResult beyond the log line.
            if (getIntent().hasExtra(EXTRA_SHOW_NOTIFICATIONS) && getIntent().getBooleanExtra(EXTRA_SHOW_NOTIFICATIONS, false)) {
                Intent intent = NotificationsActivity.newIntent(getActivity());
                startActivityForResult(intent, 33);
            }
        }
    }

    private void initSyncFinishedReceiver() {
        syncFinishedReceiver = new SyncFinishedReceiver();
    }
    
    /**
     * Handles "syncFinished" broadcasts: it stores the "time" extra as the last sync date when
     * present. It then refreshes day events only if the office calendar is the current fragment.
     */
    private class SyncFinishedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("syncFinished")) {
                if(intent.hasExtra("time")) {
                    // The default 0 is never used, because hasExtra was checked first.
                    long lastSyncTime = intent.getLongExtra("time", 0);
                    PropertiesManager.setLastSyncDate(context, lastSyncTime);
                }
                Logger.i("SYNC NAV DRAWER sync finished, refresh office fragment if available");
                if(currentNavigationDrawerFragment != null && currentNavigationDrawerFragment instanceof CalendarPagerFragment) {
                    ((CalendarPagerFragment) currentNavigationDrawerFragment).refreshDataInDayEventsFragments();
                }
            }
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when onCreate left early, before the receiver was created.
        if (syncFinishedReceiver != null) {
            unregisterReceiver(syncFinishedReceiver);
        }
        SyncHelper.requestSync(account, this);
    }

    private void onDrawerTouch() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered in onResume and unregistered in onPause, so bus events reach this activity
        // only while it is in the foreground.
        OttoBusProvider.getInstance().register(this);
        resolvePremiumOption(PropertiesManager.isPremiumUser(getApplicationContext()));
    }
    
    @Override
    protected void onPause() {
        OttoBusProvider.getInstance().unregister(this);
        super.onPause();
    }
    
    @Subscribe
    public void onPurchaseSuccessEvent(final PurchaseStateEvent event) {
        boolean isPremium = event.isPremium();
        resolvePremiumOption(isPremium);
    }
    
    /**
     * When premium is disabled the button's visibility is not touched and stays as the layout sets
     * it.
     */
    private void resolvePremiumOption(final boolean isPremium) {
        if (PaymentHelper.isPremiumEnabled(getApplicationContext())) {
            if (!isPremium) {
                premium.setVisibility(View.VISIBLE);
            } else {
                premium.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onNavigationDrawerClickAction() {
        if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.closeDrawer(Gravity.LEFT);
        } else {
            drawerLayout.openDrawer(Gravity.LEFT);
        }
    }
    
    @Override
    public void onNavigationDrawerClosed(EnumNavigationDrawer item) {
        // Closing on the already shown item does nothing and keeps the current fragment.
        if (navigationDrawerItem != item) {
            navigationDrawerItem = item;

            // Cleared before the factory runs so that only the new fragment's case can set it
            // again.
            onBackPressedCallback = null;

            BaseFragment fragment = getNavigationDrawerFragment(item);
            replaceFragment(fragment);
        }
    }

    private BaseFragment getNavigationDrawerFragment(EnumNavigationDrawer navigationDrawerItem) {
        BaseFragment f;
        // Example: TEAM on the friends first launch starts FirstLaunchActivity and still returns
        // FriendsFragment. INVALID and any unlisted item fall to default and get the office
        // calendar.
        switch (navigationDrawerItem) {
            case NAVIGATION_DRAWER_OFFICE:
                f = CalendarPagerFragment.newInstance();
                // The cast requires the fragment to implement OnBackPressedFragmentCallback.
                onBackPressedCallback = (OnBackPressedFragmentCallback) f;
                break;
            case NAVIGATION_DRAWER_TEAM:

                if(PropertiesManager.isFriendsFirstLaunch(getApplicationContext())) {
                    Intent intent = FirstLaunchActivity.newIntent(getApplicationContext());
                    startActivity(intent);
                }

                f = FriendsFragment.newInstance();
                break;
            case NAVIGATION_DRAWER_CONTACTS:
                f = ExpandableAnimatedContactsListFragment.newInstance();
                break;
            case NAVIGATION_DRAWER_STATISTICS:
                f = MainStatsFragment.newInstance(false, FlurryStatisticsSourceParam.Value.LEFT_MENU, false);
                onBackPressedCallback = (OnBackPressedFragmentCallback) f;
                break;
            case NAVIGATION_DRAWER_SELF_COACH:
                f = SelfCoachAnalysesListFragment.newInstance();
                break;
            case NAVIGATION_DRAWER_PROMO_CODE:
                f = EnterPromoCodeFragment.newInstance();
                break;
            case NAVIGATION_DRAWER_RECOMMEND_APP:
                f = ShareYourPromoCodeFragment.newInstance();
                break;
            case NAVIGATION_DRAWER_SETTINGS:
                f = SettingsListFragment.newInstance();
                break;
            case NAVIGATION_DRAWER_HELP:
                f = HelpFragment.newInstance();
                break;
            default:
                f = CalendarPagerFragment.newInstance();
                onBackPressedCallback = (OnBackPressedFragmentCallback) f;
                break;
        }
        return f;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The image crop result is the only result handled; every result is logged.
        super.onActivityResult(requestCode, resultCode, data);

        Logger.i("navigation draver activity on activity result ::: " + resultCode + ", request code ; " + requestCode);

        // if we are resulting from a crop
        if (requestCode == Crop.REQUEST_CROP && resultCode == RESULT_OK) {
            // decode it to a bmp
            Logger.i("RECEIVED CROP RESULT!");

            // The cropped bitmap is read back from the app's temp file rather than from the result
            // intent.
            File tempFile = MediaHelper.getTempFile(this.getApplicationContext());

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap croppedImage = BitmapFactory.decodeFile(tempFile.getAbsolutePath(), options);

            // Found by the "profileFragment" tag, which the avatar and profile paths give when
            // they show it.
            ProfileFragment fragment = (ProfileFragment) getSupportFragmentManager().findFragmentByTag("profileFragment");

            fragment.changeUserPhoto(croppedImage);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Any new intent carrying the extra opens self coach; every other new intent opens the
        // profile.
        if(intent.hasExtra(NEW_INTENT_MODE)) {
            initSelfCoachFragment();
        } else {
            initProfileFragment();
        }
    }

    @Override
    public void onAvatarClick() {
        // Resetting to INVALID makes the next drawer choice differ, so the profile is replaced
        // even if that item was shown before.
        navigationDrawerItem = EnumNavigationDrawer.NAVIGATION_DRAWER_INVALID;
        Fragment f = ProfileFragment.newInstance();
        replaceFragmentWithTag(f, "profileFragment");
    }

    @Override
    public void onNavigationDrawerItemSelected(EnumNavigationDrawer item) {
        // Only a progress placeholder is committed here; the real fragment replaces it in
        // onNavigationDrawerClosed.
        if (navigationDrawerItem != item) {
            replaceFragment(ProgressFragment.newInstance(false));
        }
    }

    private void initSelfCoachFragment() {
        // Position 4 is the self-coach row only when the four items before it in
        // NavigationDrawerListAdapter are all enabled.
        navigationDrawerFragment.selectItem(4);
        onNavigationDrawerClosed(EnumNavigationDrawer.NAVIGATION_DRAWER_SELF_COACH);
    }

    private void initProfileFragment() {
        navigationDrawerItem = EnumNavigationDrawer.NAVIGATION_DRAWER_INVALID;
        Fragment f = ProfileFragment.newInstance();
        replaceFragmentWithTag(f, "profileFragment");
    }

    private void replaceFragment(BaseFragment f) {
        replaceFragmentWithTag(f, "NAVIGATION_FRAGMENT");
    }

    /**
     * A null fragment is ignored. Replace removes whatever R.id.frame held; nothing is added to
     * the back stack, and commit runs asynchronously.
     */
    private void replaceFragmentWithTag(Fragment f, String fragmentTag) {
        if (f != null){
            currentNavigationDrawerFragment = f;
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.frame, f, fragmentTag);
            fragmentTransaction.commit();
        }
    }

    @Override
    public void onBackPressed() {
        boolean isBackHandled = false;
    
        if (onBackPressedCallback != null) {
            isBackHandled = onBackPressedCallback.onBackPressed();
        }
    
        // Example: on the office screen, a back press that the calendar does not consume opens the
        // drawer. A second press, with the drawer open, reaches default handling.
        if (!isBackHandled) {
            DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            if (!drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                drawerLayout.openDrawer(Gravity.LEFT);
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onUserImageChange() {
        navigationDrawerFragment.refreshUserImage();
        navigationDrawerFragment.refreshFullUserName();
    }

    @Override
    public void onCalibrationStateChange(boolean startCalibration) {
        if(startCalibration) {
            // While calibrating, the drawer is locked closed so swipes cannot open it; false
            // unlocks it again.
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } else {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

}

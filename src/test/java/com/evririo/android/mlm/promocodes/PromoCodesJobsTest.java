/*
 * Walks the promo code screens reached from the drawer, the settings and the notification bell,
 * checking dialog messages, visibility and the share intent. Every code sent here ends with the
 * invalid-code message unless paid premium refuses it first. Paid premium refuses codes outright,
 * while voucher premium still accepts them and shows its last day. Notifications are added on the
 * server and opened from the bell's list, newest at the top.
 */
package com.evririo.android.mlm.promocodes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.evririo.android.library.content.PropertiesManager;
import com.evririo.android.mlm.EnumNavigationDrawer;
import com.evririo.android.mlm.NavigationDrawerActivity;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.notifications.NotificationsActivity;
import com.evririo.android.mlm.promocodes.fragments.EnterPromoCodeFragment;
import com.evririo.android.mlm.promocodes.fragments.ShareYourPromoCodeFragment;
import com.evririo.android.mlm.settings.SettingsTestBase;
import com.google.gson.JsonObject;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Promo codes from the drawer (Promo codes, Recommend app) and the settings row, against the
 * referral stand-in that knows no code and grants no credits; their notifications from the
 * office's bell.
 */
@RunWith(RobolectricTestRunner.class)
public class PromoCodesJobsTest extends SettingsTestBase {

    @Test
    public void emptyCodeIsRefusedAndACodeIsAnsweredByTheReferralService() throws Exception {
        NavigationDrawerActivity drawer = startLoggedIn();
        pickDrawerItem(drawer, EnumNavigationDrawer.NAVIGATION_DRAWER_PROMO_CODE);
        assertTrue(shown(drawer) instanceof EnterPromoCodeFragment);
        // The check for an empty field comes first, with its own message.
        click(drawer, R.id.send_code_button);
        assertEquals(drawer.getString(R.string.promo_codes_code_cannot_be_empty), latestDialogMessage());

        type(drawer, R.id.promo_code, "SPRING15");
        click(drawer, R.id.send_code_button);
        assertEquals(drawer.getString(R.string.promo_codes_invalid_code_message), latestDialogMessage());
        // A refused code grants nothing, so the user stays without premium.
        assertFalse(PropertiesManager.isPremiumUser(context()));
    }

    @Test
    public void paidPremiumIsNotExtendedByCodesAndVoucherPremiumShowsItsEnd() throws Exception {
        NavigationDrawerActivity drawer = startLoggedIn();
        setPremium();
        Activity screen = openSetting(drawer, PROMO_CODE);
        // With paid premium the premium-info line is hidden and a code is refused with the
        // already-premium message.
        assertEquals(View.GONE, screen.findViewById(R.id.premium_info).getVisibility());
        type(screen, R.id.promo_code, "SPRING15");
        click(screen, R.id.send_code_button);
        assertEquals(screen.getString(R.string.promo_codes_already_premium_message), latestDialogMessage());

        // premium from a voucher can be extended; its last day is shown
        long validTo = new DateTime(2031, 3, 9, 12, 0).getMillis();
        // Voucher premium with a valid-to time makes the screen show that day, formatted
        // day-month-year with dashes, and lets codes through to the service again.
        PropertiesManager.setVoucherPremium(context(), true);
        PropertiesManager.setValidToDate(context(), validTo);
        // The screen is opened again so it reads the changed premium properties.
        screen = openSetting(drawer, PROMO_CODE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.premium_info).getVisibility());
        assertEquals(screen.getString(R.string.promo_codes_premium_time_info, "09-03-2031"), text(screen, R.id.premium_info));
        type(screen, R.id.promo_code, "SPRING15");
        click(screen, R.id.send_code_button);
        assertEquals(screen.getString(R.string.promo_codes_invalid_code_message), latestDialogMessage());
    }

    @Test
    public void ownCodeIsSharedAsALinkNamingTheUser() throws Exception {
        NavigationDrawerActivity drawer = startLoggedIn();
        pickDrawerItem(drawer, EnumNavigationDrawer.NAVIGATION_DRAWER_RECOMMEND_APP);
        assertTrue(shown(drawer) instanceof ShareYourPromoCodeFragment);
        assertEquals(View.GONE, drawer.findViewById(R.id.progress).getVisibility());
        assertEquals(View.VISIBLE, drawer.findViewById(R.id.share_promo_code).getVisibility());

        forgetStarted(drawer);
        click(drawer, R.id.share_promo_code);
        // The share goes out wrapped in a system chooser; the real send intent is its
        // EXTRA_INTENT.
        Intent chooser = started(drawer);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals(drawer.getString(R.string.promo_codes_share_your_code_subject), share.getStringExtra(Intent.EXTRA_SUBJECT));
        // The link carries the user id and the URL-encoded full name, the space becoming %20, and
        // ends with an empty photo parameter.
        String link = "https://bnc.lt/?userId=" + userId + "&userName=Ann%20Lee&userPhoto=";
        // The link is filled into the email template string, whose result must match the shared
        // text exactly.
        assertEquals(drawer.getString(R.string.promo_codes_share_your_code_email_template, link), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void premiumDaysShowTheReferralCreditsBesideTheSharedCode() throws Exception {
        NavigationDrawerActivity drawer = startLoggedIn();
        pickDrawerItem(drawer, EnumNavigationDrawer.NAVIGATION_DRAWER_RECOMMEND_APP);
        // no one has used the code yet, so there are no days to turn into premium
        assertEquals(View.GONE, drawer.findViewById(R.id.content_progress).getVisibility());
        assertEquals(View.VISIBLE, drawer.findViewById(R.id.content_layout).getVisibility());
        // Zero premium days means the obtain button reads not-enough-points and is disabled.
        assertEquals("0", text(drawer, R.id.promo_code_premium_days));
        Button obtain = (Button) drawer.findViewById(R.id.obtain_premium);
        assertEquals(drawer.getString(R.string.promo_codes_not_enough_points), obtain.getText().toString());
        assertFalse(obtain.isEnabled());
        assertFalse(PropertiesManager.isPremiumUser(context()));
    }

    @Test
    public void notificationsAboutTheCodeAndPremiumOpenTheirScreens() throws Exception {
        NavigationDrawerActivity drawer = startLoggedIn();
        long bob = server.addUser("bob@b.c", "secret", "Bob", "Ray");
        long cid = server.addUser("cid@b.c", "secret", "Cid", "Fox");
        // Three notifications from two other users are added in this order: code used, friend
        // bought premium, premium obtained.
        server.addNotification(userId, "notificationPromoLinkUsed", bob, null, null, null, null);
        server.addNotification(userId, "notificationFriendPurchasedPremium", cid, null, null, null, null);
        long obtained = server.addNotification(userId, "notificationPremiumObtained", bob, null, null, null, null);
        // The premium-obtained notification carries the voucher's day count and the user's
        // valid-to time, which its screen fills into the content text.
        JsonObject params = new JsonObject();
        params.addProperty("voucherDays", 15);
        params.addProperty("userValidToDate", new DateTime(2031, 3, 9, 12, 0).getMillis());
        server.setNotificationParams(obtained, params);

        forgetStarted(drawer);
        click(drawer, R.id.notification_icon);
        NotificationsActivity bell = (NotificationsActivity) startNext(drawer);
        Fragment notifications = bell.getSupportFragmentManager().findFragmentById(R.id.frame);
        // The notifications list sits in the first page of a view pager; android:switcher:<pager
        // id>:<position> is the tag FragmentPagerAdapter gives its pages.
        ListView list = (ListView) notifications.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.frame_pager + ":0").getView().findViewById(android.R.id.list);

        // newest first
        Activity premium = open(bell, list, 0);
        assertEquals(PremiumObtainedNotificationActivity.class, premium.getClass());
        // The content fills in 15 days, the sending user's full name and the valid-to day.
        assertEquals(premium.getString(R.string.promo_codes_premium_obtained_content, "15", "Bob Ray", "09-03-2031"),
                text(premium, R.id.promo_code_content));
        Activity purchased = open(bell, list, 1);
        assertEquals(PromoCodesPurchasedPremiumNotificationActivity.class, purchased.getClass());
        assertEquals(purchased.getString(R.string.promo_codes_friend_purchased_premium_content, "Cid Fox"),
                text(purchased, R.id.promo_code_content));
        Activity used = open(bell, list, 2);
        assertEquals(PromoCodeUsedNotificationActivity.class, used.getClass());
        assertEquals("Bob Ray", text(used, R.id.contact_name));
        // The code-used screen names the friend in its contact field and in the content text.
        assertEquals(used.getString(R.string.promo_codes_friend_activated_promo_code, "Bob Ray"), text(used, R.id.content_text));
        // Its back action finishes the screen.
        click(used, R.id.back_action);
        assertTrue(used.isFinishing());
    }

    /**
     * Forgets screens started so far, taps the row and returns the screen that tap started, so
     * each call sees only its own row's screen.
     */
    private Activity open(Activity from, ListView list, int position) throws ClassNotFoundException {
        forgetStarted(from);
        tapRow(list, position);
        return startNext(from);
    }
}

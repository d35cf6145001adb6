/*
 * Drives the premium purchase screen through the app's UI, checking the store prices it shows, the
 * purchase record the test server keeps, and where premium is offered. A forgetStarted call before
 * a tap makes the next started-intent check see only the screen that tap opened. A purchase the
 * store does not pay for must leave its server record cancelled, show the billing error and leave
 * the user without premium; once premium is set, the drawer hides its offer.
 */
package com.evririo.android.mlm.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.evririo.android.library.content.PropertiesManager;
import com.evririo.android.mlm.EnumNavigationDrawer;
import com.evririo.android.mlm.NavigationDrawerActivity;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.settings.SettingsTestBase;
import com.evririo.android.mlm.stats.MainStatsFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/**
 * Premium encouragement and purchase against the billing stand-in (its store lists the month and
 * year subscriptions but takes no payment) and the server replacement's purchase calls.
 */
@RunWith(RobolectricTestRunner.class)
public class PremiumJobsTest extends SettingsTestBase {

    @Test
    public void lockedScreenOffersPremiumAtTheStorePricesAndAPurchaseEndsUnpaid() throws Exception {
        NavigationDrawerActivity drawer = startLoggedIn();
        forgetStarted(drawer);
        // Statistics are locked for a user without premium, so the drawer keeps its current
        // content and starts the premium screen instead.
        pickDrawerItem(drawer, EnumNavigationDrawer.NAVIGATION_DRAWER_STATISTICS);
        assertFalse(shown(drawer) instanceof MainStatsFragment);
        Intent offer = started(drawer);
        assertEquals(PremiumEncourageActivity.class.getName(), offer.getComponent().getClassName());

        Activity premium = start(PremiumEncourageActivity.class, offer);
        assertEquals("$9.99", text(premium, R.id.month_price));
        // The year text is derived from these two prices: 47.99 / 12 = 3.999, shown as 4.00; 3.999
        // / 9.99 ≈ 0.400, a saving of 59.97 %, which the expected 59 shows is cut down, not
        // rounded.
        assertEquals("$47.99", text(premium, R.id.year_price));
        // a year costs 4.00 a month, 59 % less than a month's subscription
        assertEquals("4.00 USD a month, 59% off", text(premium, R.id.year_text));
        assertTrue(premium.findViewById(R.id.sub_month).isEnabled());
        assertTrue(premium.findViewById(R.id.sub_year).isEnabled());

        click(premium, R.id.sub_month);
        // Exactly one purchase record exists, tied to the month product and the logged-in user.
        List<JsonObject> purchases = server.getPurchases();
        assertEquals(1, purchases.size());
        assertEquals("com.mlmmaster.mlm.android.month2", purchases.get(0).get("productId").getAsString());
        assertEquals(userId, purchases.get(0).get("userId").getAsLong());
        // the store took no payment, so the purchase begun on the server is cancelled
        assertEquals("CANCELED", purchases.get(0).get("state").getAsString());
        assertEquals(premium.getString(R.string.premium_encourage_iab_error), latestDialogMessage());
        assertFalse(PropertiesManager.isPremiumUser(context()));

        // Dismissing the error dialog closes the premium screen; idle lets the dismissal's
        // callbacks run before the check.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        idle();
        assertTrue(premium.isFinishing());
    }

    @Test
    public void premiumIsOfferedFromTheDrawerAndTheHelpUntilTheUserHasIt() throws Exception {
        NavigationDrawerActivity drawer = startLoggedIn();
        forgetStarted(drawer);
        // Without premium the drawer shows its premium entry, and the help page has its own
        // purchase link; both open the same screen.
        assertEquals(View.VISIBLE, drawer.findViewById(R.id.premium).getVisibility());
        click(drawer, R.id.premium);
        assertEquals(PremiumEncourageActivity.class.getName(), started(drawer).getComponent().getClassName());

        pickDrawerItem(drawer, EnumNavigationDrawer.NAVIGATION_DRAWER_HELP);
        forgetStarted(drawer);
        click(drawer, R.id.help_premium_purchase);
        assertEquals(PremiumEncourageActivity.class.getName(), started(drawer).getComponent().getClassName());

        // Once premium is set and the drawer comes back to the front, the entry is hidden, so the
        // premium flag is read again when the drawer returns.
        setPremium();
        comeBackTo(drawer);
        assertEquals(View.GONE, drawer.findViewById(R.id.premium).getVisibility());
    }
}

/*
 * Static helpers that decide premium gating from a resource flag and stored status, and that open
 * PremiumEncourageActivity.
 */
package com.evririo.android.mlm.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.evririo.android.library.content.PropertiesManager;
import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.flurry.params.FlurryPremiumSourceParam;

public class PaymentHelper {

    /**
     * Throwing here blocks instantiation even through reflection.
     */
    private PaymentHelper(){
        throw new IllegalAccessError("Private constructor call is not allowed");
    }

    public static boolean isPremiumEnabled(Context context){
        return context.getResources().getBoolean(R.bool.in_app_purchase_enabled);
    }

    public static boolean isPremiumUser(Context context){
        return PropertiesManager.isPremiumUser(context);
    }

    public static boolean isVoucherPremium(Context context){
        return PropertiesManager.isVoucherPremium(context);
    }

    /**
     * Locked only when purchases are enabled and the user is not premium. Flag false gives
     * unlocked; flag true with a premium user gives unlocked; flag true with a non-premium user
     * gives locked. Voucher status is not consulted.
     */
    public static boolean isPremiumFeatureUnlocked(Context context){
        boolean premiumEnabled = PaymentHelper.isPremiumEnabled(context);
        boolean premiumUser = PaymentHelper.isPremiumUser(context);

        boolean unlocked = true;

        if (premiumEnabled && !premiumUser){
            unlocked = false;
        }

        Logger.i("Premium feature unlocked " + unlocked);
        return unlocked;
    }

    public static void startPremiumEncourageActivity(Activity activity, FlurryPremiumSourceParam.Value premiumSource) {
        // Delegates with a starting page of 0.
        startPremiumEncourageActivity(activity, 0, premiumSource);
    }

    public static void startPremiumEncourageActivity(Activity activity, int initPage, FlurryPremiumSourceParam.Value premiumSource) {
        Intent i = PremiumEncourageActivity.newIntent(activity, premiumSource);
        activity.startActivity(i);
    }
}

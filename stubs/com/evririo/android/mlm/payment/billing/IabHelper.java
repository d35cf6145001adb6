// Stand-in for the store's in-app billing helper (IabHelper), whose store service can't be had
// here. Setup succeeds and inventory queries answer with the products of the store's listing below
// but no purchases, so the user stays unpaid. A purchase can't be made without the store: every
// purchase flow ends with a "billing unavailable" error. Results come on the main thread; after
// dispose() none are delivered.
package com.evririo.android.mlm.payment.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IabHelper {

    static final int BILLING_RESPONSE_RESULT_OK = 0;
    static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    private static final String TAG = "IabHelper";

    /**
     * The store's listing of the app's subscriptions: id, title, price in micros and currency.
     */
    private static final Map<String, SkuDetails> STORE_LISTING;

    static {
        Map<String, SkuDetails> listing = new LinkedHashMap<>();
        listing.put("com.mlmmaster.mlm.android.month2",
                new SkuDetails("com.mlmmaster.mlm.android.month2", "Premium (1 month)", 9990000L, "USD"));
        listing.put("com.mlmmaster.mlm.android.year2",
                new SkuDetails("com.mlmmaster.mlm.android.year2", "Premium (12 months)", 47990000L, "USD"));
        STORE_LISTING = Collections.unmodifiableMap(listing);
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String packageName;
    private boolean setupDone;
    private boolean disposed;

    public IabHelper(Context context, String base64PublicKey) {
        packageName = context.getPackageName();
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        checkNotDisposed();
        setupDone = true;
        deliver(new Runnable() {
            @Override
            public void run() {
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        });
    }

    /**
     * With querySkuDetails, the inventory holds the listed details of the asked products; products
     * the store does not list get none.
     */
    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
                                    final QueryInventoryFinishedListener listener) {
        checkSetupDone("queryInventory");
        final Inventory inventory = new Inventory();
        if (querySkuDetails && moreSkus != null) {
            for (String sku : moreSkus) {
                SkuDetails details = STORE_LISTING.get(sku);
                if (details != null) {
                    inventory.addSkuDetails(sku, details);
                }
            }
        }
        deliver(new Runnable() {
            @Override
            public void run() {
                listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
            }
        });
    }

    /**
     * No store can take the payment, so the flow ends at once with an error and no purchase.
     */
    public void launchSubscriptionPurchaseFlow(Activity activity, final String sku, int requestCode,
                                               final OnIabPurchaseFinishedListener listener, String extraData) {
        checkSetupDone("launchPurchaseFlow");
        Log.w(TAG, "purchase of " + sku + " for " + packageName + " not possible: no billing service");
        deliver(new Runnable() {
            @Override
            public void run() {
                listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                        "Billing unavailable: purchases can't be made on this device (sku " + sku + ")."), null);
            }
        });
    }

    /**
     * No purchase screen is ever started, so no activity result belongs to this helper.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        disposed = true;
        setupDone = false;
        mainHandler.removeCallbacksAndMessages(null);
    }

    private void deliver(final Runnable result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!disposed) {
                    result.run();
                }
            }
        });
    }

    private void checkNotDisposed() {
        if (disposed) {
            throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
        }
    }

    private void checkSetupDone(String operation) {
        if (!setupDone) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }
}

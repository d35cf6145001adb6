/*
 * Runs an in-app subscription purchase for two fixed subscription SKUs and reports each outcome to
 * a Callback. The constructor starts IabHelper setup. On success, onIabSetupFinished queries the
 * inventory for both SKUs, and onQueryInventoryFinished reports an already-paid month or year
 * subscription, or else the plain inventory. startBillingProcess then asks the server for a nonce,
 * launches the purchase flow with it, and on success startCreatePurchase sends the purchase data
 * and price to the server and records premium status in PropertiesManager. The host must forward
 * activity results through handleActivityResult, and onDestroyView clears the helper and callback,
 * so listeners that null-check them stop acting.
 */
package com.evririo.android.mlm.payment;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import com.evririo.android.library.content.PropertiesManager;
import com.evririo.android.library.log.Logger;
import com.evririo.android.library.network.Response;
import com.evririo.android.mlm.payment.billing.CancelPurchaseTask;
import com.evririo.android.mlm.payment.billing.CreatePurchaseResponse;
import com.evririo.android.mlm.payment.billing.CreatePurchaseTaskAbstract;
import com.evririo.android.mlm.payment.billing.IabHelper;
import com.evririo.android.mlm.payment.billing.IabResult;
import com.evririo.android.mlm.payment.billing.InitPurchaseResponse;
import com.evririo.android.mlm.payment.billing.InitPurchaseTaskAbstract;
import com.evririo.android.mlm.payment.billing.Inventory;
import com.evririo.android.mlm.payment.billing.Purchase;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class BillingFragmentWrapper implements IabHelper.OnIabSetupFinishedListener, IabHelper.QueryInventoryFinishedListener {

    /**
     * Request code under which the subscription purchase flow is launched; results carrying it
     * reach IabHelper through handleActivityResult.
     */
    public static final int BILLING_REQUEST_CODE = 100;

    public static final String MONTH_SUBSCRIPTION_SKU = "com.mlmmaster.mlm.android.month2";
    public static final String YEAR_SUBSCRIPTION_SKU = "com.mlmmaster.mlm.android.year2";
    /**
     * Cleared by onDestroyView; the listeners below that test it for null stop reporting after
     * that.
     */
    private Callback callback;
    private Context context;
    /**
     * Null after onDestroyView; handleActivityResult and the nonce task's onSuccess test for this
     * before using it.
     */
    private IabHelper helper;
    /**
     * Kept so onDestroyView can cancel the nonce request; each startBillingProcess call replaces
     * the reference.
     */
    private InitPurchaseTaskAbstract task;
    /**
     * Set only by a successful inventory query and null until then; startBillingProcess passes it
     * on as it stands.
     */
    private Inventory inventory;

    /**
     * Returns false once the helper is gone, so the caller falls back to its default handling;
     * otherwise returns whatever IabHelper reports about consuming the result.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return helper != null && helper.handleActivityResult(requestCode, resultCode, data);
    }

    public BillingFragmentWrapper(@NonNull Callback callback, @NonNull Context context) {
        this.callback = callback;
        // Only the application context is kept; it is the context handed to the server tasks in
        // startCreatePurchase and startCancelPurchase.
        this.context = context.getApplicationContext();

        helper = new IabHelper(this.context, getLKey1());
        // Setup is asynchronous, and the chain continues in onIabSetupFinished on this object.
        helper.startSetup(this);
    }

    /**
     * Order matters: the helper is disposed, then helper and callback are nulled so late replies
     * find them gone, then the pending nonce task is cancelled and released from its activity.
     */
    public void onDestroyView() {
        Logger.w("BILLING :: onDestroyView");
        helper.dispose();
        helper = null;
        callback = null;
        if (task != null) {
            task.cancel(true);
            task.freeActivity();
        }
    }

    @Override
    public void onIabSetupFinished(IabResult result) {
        Logger.w("BILLING :: onIabSetupFinished callback = " + callback);
        // A null callback means the wrapper was torn down, so the setup result is dropped.
        if (callback != null) {
            if (result != null && result.isSuccess()) {
                Logger.w("BILLING :: onIabSetupFinished success");
                ArrayList<String> skus = new ArrayList<>();
                skus.add(MONTH_SUBSCRIPTION_SKU);
                skus.add(YEAR_SUBSCRIPTION_SKU);

                Logger.i("skus = " + skus.toString());
                // The SKU details in the resulting inventory are what startCreatePurchase later
                // reads for the price fields.
                helper.queryInventoryAsync(true, skus, this);
            } else {
                Logger.w("BILLING :: onIabSetupFinished failed");
                callback.onIabSetupFailed(result);
            }
        }
    }

    @Override
    public void onQueryInventoryFinished(IabResult result, Inventory inv) {
        Logger.w("BILLING :: onQueryInventoryFinished callback = " + callback);
        if (callback != null) {
            // A success result with a null inventory is treated as a failure.
            if (result != null && result.isSuccess() && inv != null) {
                inventory = inv;
                Logger.w("BILLING :: onQueryInventoryFinished success owned skus " + inv.getAllOwnedSkus().toString());
                Logger.w("BILLING :: hasMonthPurchase " + inventory.hasPurchase(MONTH_SUBSCRIPTION_SKU));
                if (inventory.hasPurchase(MONTH_SUBSCRIPTION_SKU)) {
                    Logger.w("BILLING :: monthPurchase state = " + inventory.
                            getPurchase(MONTH_SUBSCRIPTION_SKU).
                            getPurchaseState());
                }

                Logger.w("BILLING :: hasYearPurchase " + inventory.hasPurchase(YEAR_SUBSCRIPTION_SKU));
                if (inventory.hasPurchase(YEAR_SUBSCRIPTION_SKU)) {
                    Logger.w("BILLING :: yearPurchase state = " + inventory.
                            getPurchase(YEAR_SUBSCRIPTION_SKU).
                            getPurchaseState());
                }

                // purchase state 0 means the subscription is purchased
                boolean hasMonthSubscription = inventory.hasPurchase(MONTH_SUBSCRIPTION_SKU)
                        &&
                        inventory.
                                getPurchase(MONTH_SUBSCRIPTION_SKU).
                                getPurchaseState() == 0;

                boolean hasYearSubscription = inventory.hasPurchase(YEAR_SUBSCRIPTION_SKU)
                        &&
                        inventory.
                                getPurchase(YEAR_SUBSCRIPTION_SKU).
                                getPurchaseState() == 0;

                // Month takes precedence, so if both are in state 0 only
                // onMonthSubscriptionAlreadyPaid fires. A purchase in any other state counts as no
                // subscription and ends in onQueryInventorySuccess.
                if (hasMonthSubscription) {
                    Logger.w("BILLING :: hasMonthSubscription");
                    callback.onMonthSubscriptionAlreadyPaid(inventory, inventory.getPurchase(MONTH_SUBSCRIPTION_SKU));
                } else if (hasYearSubscription) {
                    Logger.w("BILLING :: hasYearSubscription");
                    callback.onYearSubscriptionAlreadyPaid(inventory, inventory.getPurchase(YEAR_SUBSCRIPTION_SKU));
                } else {
                    Logger.w("BILLING :: user does not have any subscriptions. "
                            + inv.getAllSkusDetails());
                    callback.onQueryInventorySuccess(result, inventory);
                }
            } else {
                Logger.w("BILLING :: onQueryInventoryFinished failed");
                callback.onQueryInventoryFailed(result);
            }
        }
    }

    /**
     * Any SKU other than the two constants is only logged and nothing is reported. If no query has
     * succeeded yet, inventory is null and startCreatePurchase will omit the price fields.
     */
    public void startBillingProcess(FragmentActivity activity, String sku) {
        if (sku.equals(MONTH_SUBSCRIPTION_SKU) || sku.equals(YEAR_SUBSCRIPTION_SKU)) {
            getNonceAndStartBillingProcess(activity, inventory, sku);
        } else {
            Logger.w("BILLING :: startBillingProcess NOT VALID SKU");
        }
    }

    private void getNonceAndStartBillingProcess(FragmentActivity activity, final Inventory inv, final String sku) {
        Logger.w("BILLING :: getNonceAndStartBillingProcess start!");
        HashMap<String, String> params = new HashMap<>();
        params.put("osName", "Android");
        params.put("osVersion", Build.VERSION.RELEASE);
        params.put("model", Build.MODEL);
        params.put("productId", sku);

        // The task is kept in a field so onDestroyView can cancel it.
        task = new InitPurchaseTaskAbstract(activity) {
            @Override
            public InitPurchaseResponse onBackgroundThread(HashMap<String, String>... params) throws Exception {
                return super.onBackgroundThread(params);
            }

            @Override
            public void onSuccess(InitPurchaseResponse result) {
                Logger.w("BILLING :: GetNonceResponse success helper " + String.valueOf(helper));
                // If the wrapper was destroyed during the request, the purchase flow is not
                // launched.
                if (helper != null) {
                    String nonce = result.getNonce();
                    // The listener carries the nonce so a failed purchase reports the same value
                    // to onPurchaseFailed, the form startCancelPurchase takes.
                    IabHelper.OnIabPurchaseFinishedListener l = new OnIabPurchaseFinishedListenerImpl(inv, nonce);
                    helper.launchSubscriptionPurchaseFlow(
                            getActivity(),
                            sku,
                            BILLING_REQUEST_CODE,
                            l,
                            nonce);
                }
            }

            @Override
            public void onFail(InitPurchaseResponse result) {
                Logger.w("BILLING :: GetNonceResponse success failed");
                // Both failure paths report onInitPurchaseFailed with no detail of the cause.
                callback.onInitPurchaseFailed();
            }

            @Override
            public void onException(Exception e, Response result) {
                Logger.w("BILLING :: GetNonceResponse success failed");
                callback.onInitPurchaseFailed();
            }
        };
        task.execute(params);
    }

    /**
     * With a null Purchase, an empty parameter map is still sent. The price fields are added only
     * when the inventory has details for the purchased SKU.
     */
    public void startCreatePurchase(Purchase info, Inventory inv) {
        Logger.w("BILLING :: startCreatePurchase start");

        HashMap<String, String> params = new HashMap<>();
        if (info != null) {
            params.put("purchaseData", info.getOriginalJson());
            params.put("signature", info.getSignature());
            if (inv != null && inv.hasDetails(info.getSku())) {
                params.put("price", inv.getSkuDetails(info.getSku()).getPrice());
                Long priceAmountMicros = inv.getSkuDetails(info.getSku()).getPriceAmountMicros();
                if (priceAmountMicros != null) {
                    params.put("priceAmountMicros", priceAmountMicros.toString());

                    // Multiplying by 1. forces floating-point division; for example, 4990000
                    // micros becomes 4.99.
                    double priceAmount = (1. * priceAmountMicros) / (1000 * 1000);
                    // The pattern drops trailing zeros: 4.99 formats as "4.99", while 5000000
                    // micros formats as "5".
                    params.put("priceAmountFormatted", new DecimalFormat("###.##").format(priceAmount));
                }
                params.put("priceCurrencyCode", inv.getSkuDetails(info.getSku()).getPriceCurrencyCode());
            }
        }

        new CreatePurchaseTaskAbstract(context) {
            @Override
            public CreatePurchaseResponse onBackgroundThread(HashMap<String, String>... params) throws Exception {
                return super.onBackgroundThread(params);
            }

            @Override
            public void onSuccess(CreatePurchaseResponse result) {
                Logger.w("BILLING :: UpdatePurchaseTask success callback " + String.valueOf(callback));

                // The premium flag is set before the callback check, so it is stored even after
                // onDestroyView. The valid-to date falls back to 0 when the response has no user
                // or date.
                PropertiesManager.setPremiumUser(context, true);
                if (result != null && result.getUser() != null && result.getUser().getValidToDate() != null) {
                    PropertiesManager.setValidToDate(context, result.getUser().getValidToDate());
                } else {
                    PropertiesManager.setValidToDate(context, 0L);
                }
                if (callback != null) {
                    callback.onPurchaseSuccess(inv, info);
                }
            }

            @Override
            public void onFail(CreatePurchaseResponse result) {
                Logger.w("BILLING :: UpdatePurchaseTask failed callback " + String.valueOf(callback));
                if (callback != null) {
                    callback.onVerifyPurchaseFailed(result);
                }
            }

            @Override
            public void onException(Exception e, Response result) {
                // Both failure paths report onVerifyPurchaseFailed; here the raw Response is
                // passed instead of a CreatePurchaseResponse.
                Logger.w("BILLING :: UpdatePurchaseTask failed callback " + String.valueOf(callback));
                if (callback != null) {
                    callback.onVerifyPurchaseFailed(result);
                }
            }
        }.execute(params);
    }

    /**
     * The task is executed without any result handling here.
     */
    public void startCancelPurchase(String nonce) {
        HashMap<String, String> params = new HashMap<>();
        params.put("nonce", nonce);

        new CancelPurchaseTask(context).execute(params);
    }

    private String getLKey1() {
        return "YOUR_BASE64_ENCODED_PUBLIC_KEY";
    }

    /**
     * Holds the inventory and nonce from the moment the flow was launched, not the wrapper's
     * current inventory.
     */
    private class OnIabPurchaseFinishedListenerImpl implements IabHelper.OnIabPurchaseFinishedListener {
        private final Inventory inv;
        private final String nonce;

        public OnIabPurchaseFinishedListenerImpl(Inventory inv, String nonce) {
            this.inv = inv;
            this.nonce = nonce;
        }

        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase info) {
            Logger.w("BILLING :: onIabPurchaseFinished callback " + String.valueOf(callback));
            // A successful purchase goes on to server verification even if the callback is already
            // null; only the later reports check it.
            if (result.isSuccess()) {
                Logger.w("BILLING :: onIabPurchaseFinished success");
                startCreatePurchase(info, inv);
            } else {
                if (callback != null) {
                    Logger.w("BILLING :: onIabPurchaseFinished failed");
                    callback.onPurchaseFailed(result, nonce);
                }
            }
        }
    }

    /**
     * Each method is invoked from the wrapper's asynchronous listeners, so it may never fire once
     * onDestroyView has cleared the callback.
     */
    interface Callback {
        void onQueryInventorySuccess(IabResult result, Inventory inv);

        void onQueryInventoryFailed(IabResult result);

        void onPurchaseSuccess(Inventory inv, Purchase info);

        void onPurchaseFailed(IabResult result, String nonce);

        void onIabSetupFailed(IabResult result);

        void onMonthSubscriptionAlreadyPaid(Inventory inv, Purchase monthPurchase);

        void onYearSubscriptionAlreadyPaid(Inventory inv, Purchase yearPurchase);

        void onInitPurchaseFailed();

        void onVerifyPurchaseFailed(Response result);
    }
}

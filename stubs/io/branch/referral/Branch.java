// Stand-in for the referral-link service's client (io.branch.referral). The served client only
// talks to the service's own servers, which can't be had here. This stand-in answers on the main
// thread, as the client does: sessions open without referral data, no referral credits are ever
// granted (so none can be redeemed and nothing turns paid), no referral code is valid, and a short
// link is made on the device from the link data.
package io.branch.referral;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.TreeSet;

public class Branch {

    private static final String TAG = "Branch";
    private static final String LINK_HOST = "bnc.lt";

    private static Branch liveInstance;
    private static Branch testInstance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final boolean test;
    private boolean debug;
    private String identity;

    public interface BranchReferralInitListener {
        void onInitFinished(JSONObject referringParams, BranchError error);
    }

    public interface BranchReferralStateChangedListener {
        void onStateChanged(boolean changed, BranchError error);
    }

    public interface BranchLinkCreateListener {
        void onLinkCreate(String url, BranchError error);
    }

    private Branch(boolean test) {
        this.test = test;
    }

    public static synchronized Branch getInstance(Context context) {
        if (liveInstance == null) {
            liveInstance = new Branch(false);
        }
        return liveInstance;
    }

    public static synchronized Branch getTestInstance(Context context) {
        if (testInstance == null) {
            testInstance = new Branch(true);
        }
        return testInstance;
    }

    public void setDebug() {
        debug = true;
    }

    public void setIdentity(String userIdentity) {
        identity = userIdentity;
        log("identity " + userIdentity);
    }

    public void initSession(Activity activity) {
        initSession(null, activity);
    }

    public void initSession(BranchReferralInitListener callback) {
        initSession(callback, null);
    }

    public void initSession(BranchReferralInitListener callback, Activity activity) {
        initSession(callback, true, activity);
    }

    /**
     * The app was not opened from a referral link, so the session carries no referral data.
     */
    public void initSession(final BranchReferralInitListener callback, boolean isReferrable, Activity activity) {
        log("session opened (referrable " + isReferrable + ")");
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onInitFinished(new JSONObject(), null);
                }
            });
        }
    }

    public void userCompletedAction(String action) {
        userCompletedAction(action, null);
    }

    public void userCompletedAction(String action, JSONObject metadata) {
        log("action " + action + (metadata != null ? " " + metadata : "") + (identity != null ? " by " + identity : ""));
    }

    public void loadRewards() {
        loadRewards(null);
    }

    /**
     * The credit balance stays as it was, so the state has not changed.
     */
    public void loadRewards(final BranchReferralStateChangedListener callback) {
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onStateChanged(false, null);
                }
            });
        }
    }

    /**
     * No referral service can have credited this user, so the balance is none.
     */
    public int getCredits() {
        return 0;
    }

    /**
     * Fails for any count: there are no credits to redeem.
     */
    public void redeemRewards(final int count, final BranchReferralStateChangedListener callback) {
        final BranchError error = new BranchError("Not enough credits to redeem " + count + " (balance " + getCredits() + ")");
        log(error.getMessage());
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onStateChanged(false, error);
                }
            });
        }
    }

    /**
     * No referral code is known to this stand-in, so every code is answered as invalid.
     */
    public void applyReferralCode(String code, final BranchReferralInitListener callback) {
        final BranchError error = new BranchError("Invalid referral code: " + code);
        log(error.getMessage());
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onInitFinished(null, error);
                }
            });
        }
    }

    /**
     * The link holds the link data as its query, keys in sorted order, for example
     * https://bnc.lt/?userId=7&userName=Ann.
     */
    public void getShortUrl(JSONObject params, final BranchLinkCreateListener callback) {
        Uri.Builder builder = new Uri.Builder().scheme("https").authority(LINK_HOST).path("/");
        if (params != null) {
            TreeSet<String> keys = new TreeSet<>();
            for (Iterator<String> it = params.keys(); it.hasNext(); ) {
                keys.add(it.next());
            }
            for (String key : keys) {
                builder.appendQueryParameter(key, params.optString(key));
            }
        }
        final String url = builder.build().toString();
        log("short link " + url);
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onLinkCreate(url, null);
                }
            });
        }
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    private void log(String message) {
        if (debug) {
            Log.d(TAG, (test ? "[test] " : "") + message);
        } else {
            Log.i(TAG, message);
        }
    }
}

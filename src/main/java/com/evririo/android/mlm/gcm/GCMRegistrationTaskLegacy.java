/*
 * Registers the device for push messages inside a background request task. onBackgroundThread
 * calls registerDevice, which asks Google Cloud Messaging for a registration ID only when none is
 * stored yet. It then posts that ID, with device details, to the backend through GcmDAO. The
 * response carries the ID back so that onSuccess can save it with PropertiesManager, and that
 * saved ID is what makes later runs skip registration. isPlayServicesAvailable is a separate check
 * a caller can run first, and getParams and getDeviceId build the request body.
 */
package com.evririo.android.mlm.gcm;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;

import com.evririo.android.library.app.ActivityHelper;
import com.evririo.android.library.content.PropertiesManager;
import com.evririo.android.library.log.Logger;
import com.evririo.android.library.network.RequestAsyncTask;
import com.evririo.android.library.network.Response;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.HashMap;
import java.util.Locale;

public class GCMRegistrationTaskLegacy extends RequestAsyncTask<GCMRegistrationResponse> {

    public GCMRegistrationTaskLegacy(FragmentActivity activity){
        super(activity);
    }

    @Override
    public GCMRegistrationResponse onBackgroundThread(HashMap<String, String>... params) throws Exception {
        return registerDevice(getApplicationContext());
    }

    /**
     * Returns null in two cases: an ID is already stored, or any step throws, since the exception
     * is only printed. onSuccess gets null either way and stores nothing.
     */
    public static GCMRegistrationResponse registerDevice(Context appContext) {
        GCMRegistrationResponse result = null;

        try {
            GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(appContext);
            String regid = PropertiesManager.getRegistrationId(appContext);
            // Only an empty stored ID triggers registration, so a device that already holds an ID
            // makes no network calls here.
            if (regid.isEmpty()) {
                regid = gcm.register("YOUR_GCM_SENDER_ID");
                String msg = "Device registered, registration ID=" + regid;
                Logger.i("msg: " + msg);
                result = getGcmRegistrationResponse(appContext, regid);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    private static GCMRegistrationResponse getGcmRegistrationResponse(Context appContext, String regid) {
        HashMap<String, String> params = getParams(regid, appContext);
        GcmDAO gcmDAO = GcmDAO.getInstance(appContext);
        GCMRegistrationResponse result = gcmDAO.registerDeviceForPushNotifications(params);
        // The ID is copied onto the response because onSuccess reads it from the response, not
        // from this method's local variable.
        if (result != null) {
            result.setRegistrationId(regid);
        }
        return result;
    }

    /**
     * Returns true only for SUCCESS and false for any other code. If the user can resolve the
     * error, it first shows the Play Services error dialog, passing 9000 as the request code that
     * the dialog reports back to the activity.
     */
    public static boolean isPlayServicesAvailable(Activity activity) {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                ActivityHelper.showDialog(activity, GooglePlayServicesUtil.getErrorDialog(resultCode, activity, 9000));
            }
            return false;
        }
        return true;
    }

    @Override
    public void onSuccess(GCMRegistrationResponse result) {
        if (result != null) {
            PropertiesManager.storeRegistrationId(getApplicationContext(), result.getRegistrationId());
        }
    }

    /**
     * Builds the form fields sent to the backend. "token" holds the messaging registration ID,
     * while "registrationId" holds the Settings.Secure ANDROID_ID, so the two keys are not
     * interchangeable. GcmDAO adds "application" later if it is absent.
     */
    public static HashMap<String, String> getParams(String regid, Context context) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", regid);
        params.put("osName", "Android");
        params.put("osVersion", Build.VERSION.RELEASE);
        params.put("model", Build.MODEL);
        params.put("language", Locale.getDefault().getLanguage());
        params.put("registrationId", getDeviceId(context));
        params.put("userId", Long.toString(PropertiesManager.getExternalUserId(context)));
        return params;
    }

    protected static synchronized String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    @Override
    public void onTaskStarted() {

    }

    @Override
    public void onFail(GCMRegistrationResponse result) {

    }

    @Override
    public void onException(Exception e, Response genericResponse) {

    }

}

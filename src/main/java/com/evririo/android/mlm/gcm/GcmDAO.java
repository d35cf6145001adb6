/*
 * Sends the device's push registration to the backend as a JSON POST and returns the parsed
 * response. One instance is kept per process, and it holds the application context so it does not
 * keep an activity alive.
 */
package com.evririo.android.mlm.gcm;

import android.content.Context;

import com.evririo.android.library.log.Logger;
import com.evririo.android.library.network.JsonHttpClient;

import java.util.HashMap;

public class GcmDAO {

    private static GcmDAO instance;

    private Context context = null;

    private GcmDAO(Context context){
        this.context = context.getApplicationContext();
    }

    /**
     * The context of the first caller fixes the instance, and later calls ignore their argument.
     */
    public static synchronized GcmDAO getInstance(Context context){
        if(instance == null){
            instance = new GcmDAO(context);
        }
        return instance;
    }

    public GCMRegistrationResponse registerDeviceForPushNotifications(HashMap<String, String> params){

        // Fills in the package name only when the caller has not already set an application value.
        if(!params.containsKey("application")){
            params.put("application", context.getPackageName());
        }

        JsonHttpClient httpClient = JsonHttpClient.sharedInstance(context);

        GCMRegistrationResponse response = httpClient.post("/communication/registerDeviceForPushNotifications.json", params, GCMRegistrationResponse.class);

        Logger.d("errorCode: " + response.getErrorCode() + ", errorDesc: " + response.getErrorDesc());

        if(response.isSuccess()){
            Logger.d(Long.toString(response.getDeviceId()));
        }

        return response;
    }

}

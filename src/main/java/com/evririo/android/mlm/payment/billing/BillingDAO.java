/*
 * A process-wide singleton that posts purchase requests to three fixed server paths and returns
 * the parsed responses. Each method gets the shared JSON HTTP client, posts the given parameter
 * map, logs the error code and description, and hands the response back unchanged. None of the
 * methods checks the response for errors.
 */
package com.evririo.android.mlm.payment.billing;

import android.content.Context;

import com.evririo.android.library.log.Logger;
import com.evririo.android.library.network.JsonHttpClient;
import com.evririo.android.library.network.Response;

import java.util.HashMap;

/**
 * Class responsible for comunication with server (only network communication)
 */

public class BillingDAO {

    private Context context;
    private static BillingDAO instance;

    private BillingDAO(Context context) {
        // Keeps the application context rather than the caller's, so the stored context is not
        // tied to the caller's lifetime.
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so that concurrent first calls create only one instance. The context passed on
     * later calls is ignored.
     */
    public static synchronized BillingDAO getInstance(Context context) {
        if (instance == null) {
            instance = new BillingDAO(context);
        }
        return instance;
    }

    public InitPurchaseResponse initPurchase(HashMap<String, String> params) {
        JsonHttpClient httpClient = JsonHttpClient.sharedInstance(context);
        InitPurchaseResponse response = httpClient.post("/purchase/initPurchase.json", params, InitPurchaseResponse.class);
        Logger.d("errorCode: " + response.getErrorCode() + ", errorDesc: " + response.getErrorDesc());
        return response;
    }

    public CreatePurchaseResponse createPurchase(HashMap<String, String> params) {
        JsonHttpClient httpClient = JsonHttpClient.sharedInstance(context);
        CreatePurchaseResponse response = httpClient.post("/purchase/createPurchase.json", params, CreatePurchaseResponse.class);
        Logger.d("errorCode: " + response.getErrorCode() + ", errorDesc: " + response.getErrorDesc());
        return response;
    }

    public Response cancelPurchase(HashMap<String, String> params) {
        JsonHttpClient httpClient = JsonHttpClient.sharedInstance(context);
        Response response = httpClient.post("/purchase/cancelPurchase.json", params, Response.class);
        Logger.d("errorCode: " + response.getErrorCode() + ", errorDesc: " + response.getErrorDesc());
        return response;
    }
}

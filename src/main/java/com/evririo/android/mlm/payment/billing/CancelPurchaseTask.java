/*
 * Background request that cancels a purchase on the server. Its start, success, failure and
 * exception hooks all do nothing, so the outcome of the call is not acted on.
 */
package com.evririo.android.mlm.payment.billing;

import android.content.Context;

import com.evririo.android.library.network.RequestAsyncTask;
import com.evririo.android.library.network.Response;

import java.util.HashMap;

public class CancelPurchaseTask extends RequestAsyncTask<Response> {

    private Context context;

    public CancelPurchaseTask(Context context) {
        // No activity is passed to the base task; the context kept here is used only to reach the
        // DAO.
        super(null);
        this.context = context;
    }

    @Override
    public void onTaskStarted() {
    }

    @Override
    public Response onBackgroundThread(final HashMap<String, String>... params) throws Exception {
        // do network call and return parsed response
        BillingDAO dao = BillingDAO.getInstance(context);
        // Only the first parameter map is sent, so the task must be run with at least one map.
        return dao.cancelPurchase(params[0]);
    }

    @Override
    public void onSuccess(Response result) {
    }

    @Override
    public void onFail(Response result) {
    }

    @Override
    public void onException(Exception exception, Response result) {
    }

}

/*
 * Background request that creates a purchase through the DAO; subclasses supply the success,
 * failure and exception handling.
 */
package com.evririo.android.mlm.payment.billing;

import android.content.Context;

import com.evririo.android.library.network.RequestAsyncTask;

import java.util.HashMap;

public abstract class CreatePurchaseTaskAbstract extends RequestAsyncTask<CreatePurchaseResponse> {

    private Context context;

    public CreatePurchaseTaskAbstract(Context context) {
        super(null);
        this.context = context;
    }

    @Override
    public void onTaskStarted() {
    }

    @Override
    public CreatePurchaseResponse onBackgroundThread(HashMap<String, String>... params) throws Exception {
        // do network call and return parsed response
        BillingDAO dao = BillingDAO.getInstance(context);
        // Sends only the first parameter map, so the task must be run with at least one.
        return dao.createPurchase(params[0]);
    }
}

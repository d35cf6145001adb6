/*
 * Background request that starts a purchase through the DAO. Unlike the create and cancel tasks,
 * it takes an activity, which also supplies the context for the DAO.
 */
package com.evririo.android.mlm.payment.billing;

import android.support.v4.app.FragmentActivity;

import com.evririo.android.library.network.RequestAsyncTask;

import java.util.HashMap;

public abstract class InitPurchaseTaskAbstract extends RequestAsyncTask<InitPurchaseResponse> {

    public InitPurchaseTaskAbstract(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public void onTaskStarted() {
    }

    @Override
    public InitPurchaseResponse onBackgroundThread(HashMap<String, String>... params) throws Exception {
        // do network call and return parsed response
        BillingDAO dao = BillingDAO.getInstance(getActivity());
        // Only the first parameter map is used.
        return dao.initPurchase(params[0]);
    }
}

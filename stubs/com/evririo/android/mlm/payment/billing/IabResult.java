// Stand-in for the store's in-app billing helper (IabHelper and its classes), whose store service
// can't be had here: the outcome of a billing operation, a response code and a message.
package com.evririo.android.mlm.payment.billing;

public class IabResult {

    private final int response;
    private final String message;

    IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public int getResponse() {
        return response;
    }

    public boolean isSuccess() {
        return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    @Override
    public String toString() {
        return "IabResult: " + message + " (response " + response + ")";
    }
}

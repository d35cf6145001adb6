package com.evririo.android.mlm.payment.billing;

import com.evririo.android.library.network.Response;

/**
 * Response for initPurchase in {@link BillingDAO}. The nonce is the developer payload of the
 * purchase flow and is sent back when the purchase is cancelled.
 */
public class InitPurchaseResponse extends Response {

    private String nonce;

    public String getNonce() {
        return nonce;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }
}

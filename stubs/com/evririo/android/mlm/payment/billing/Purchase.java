// Stand-in for the store's in-app billing helper (IabHelper and its classes), whose store service
// can't be had here: a purchase the store has on record. The stand-in store records none, so no
// Purchase is ever made.
package com.evririo.android.mlm.payment.billing;

public class Purchase {

    private final String sku;
    private final int purchaseState;
    private final String originalJson;
    private final String signature;

    private Purchase(String sku, int purchaseState, String originalJson, String signature) {
        this.sku = sku;
        this.purchaseState = purchaseState;
        this.originalJson = originalJson;
        this.signature = signature;
    }

    public String getSku() {
        return sku;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }
}

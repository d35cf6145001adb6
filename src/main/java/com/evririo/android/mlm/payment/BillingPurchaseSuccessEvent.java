/*
 * Carries no data; the type alone signals a finished purchase.
 */
package com.evririo.android.mlm.payment;

public class BillingPurchaseSuccessEvent {

    public BillingPurchaseSuccessEvent() {
    }
}

/*
 * Holds one SKU string, set in the constructor and only read afterwards.
 */
package com.evririo.android.mlm.payment;

public class BillingStartBillingProcessEvent {

    private String sku;

    public BillingStartBillingProcessEvent(String sku) {

        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}

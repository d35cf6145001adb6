/*
 * Immutable holder for the month and year subscription SkuDetails, set once in the constructor;
 * neither value is null-checked, so a reader must allow for null.
 */
package com.evririo.android.mlm.payment;

import com.evririo.android.mlm.payment.billing.SkuDetails;

public class BillingQueryInventorySuccessEvent {
    private final SkuDetails monthSkuDetails;
    private final SkuDetails yearSkuDetails;

    public BillingQueryInventorySuccessEvent(SkuDetails monthSkuDetails, SkuDetails yearSkuDetails) {
        this.monthSkuDetails = monthSkuDetails;
        this.yearSkuDetails = yearSkuDetails;
    }

    public SkuDetails getMonthSkuDetails() {
        return monthSkuDetails;
    }

    public SkuDetails getYearSkuDetails() {
        return yearSkuDetails;
    }
}

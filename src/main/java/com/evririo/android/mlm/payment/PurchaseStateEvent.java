/*
 * Carries one flag, set at construction, that tells whether the user is premium.
 */
package com.evririo.android.mlm.payment;

public class PurchaseStateEvent {

    private boolean isPremium;

    public PurchaseStateEvent(boolean isPremium) {
        this.isPremium = isPremium;
    }

    public boolean isPremium() {
        return isPremium;
    }

}

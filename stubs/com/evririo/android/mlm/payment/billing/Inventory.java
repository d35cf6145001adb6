// Stand-in for the store's in-app billing helper (IabHelper and its classes), whose store service
// can't be had here: what a query found, the listed products' details and the user's purchases. The
// stand-in store has no purchases on record, so the inventory owns nothing: the user is unpaid.
package com.evririo.android.mlm.payment.billing;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Inventory {

    private final Map<String, SkuDetails> skuDetails = new LinkedHashMap<>();

    Inventory() {
    }

    void addSkuDetails(String sku, SkuDetails details) {
        skuDetails.put(sku, details);
    }

    public boolean hasDetails(String sku) {
        return skuDetails.containsKey(sku);
    }

    /**
     * Null for a product the query did not list.
     */
    public SkuDetails getSkuDetails(String sku) {
        return skuDetails.get(sku);
    }

    public List<SkuDetails> getAllSkusDetails() {
        return new ArrayList<>(skuDetails.values());
    }

    /**
     * No purchases are on record.
     */
    public boolean hasPurchase(String sku) {
        return false;
    }

    /**
     * Null: no purchases are on record.
     */
    public Purchase getPurchase(String sku) {
        return null;
    }

    public List<String> getAllOwnedSkus() {
        return Collections.emptyList();
    }
}

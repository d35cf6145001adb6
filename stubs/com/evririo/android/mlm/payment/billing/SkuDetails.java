// Stand-in for the store's in-app billing helper (IabHelper and its classes), whose store service
// can't be had here: a product as the store lists it, with its title and price.
package com.evririo.android.mlm.payment.billing;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

public class SkuDetails {

    private final String sku;
    private final String title;
    private final long priceAmountMicros;
    private final String priceCurrencyCode;

    SkuDetails(String sku, String title, long priceAmountMicros, String priceCurrencyCode) {
        this.sku = sku;
        this.title = title;
        this.priceAmountMicros = priceAmountMicros;
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The price formatted in its currency, for example "$9.99".
     */
    public String getPrice() {
        NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
        format.setCurrency(Currency.getInstance(priceCurrencyCode));
        return format.format(priceAmountMicros / 1000000.0);
    }

    /**
     * Millionths of the currency unit, for example 9990000 for 9.99.
     */
    public Long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    @Override
    public String toString() {
        return "SkuDetails{" + sku + ", " + title + ", " + getPrice() + "}";
    }
}

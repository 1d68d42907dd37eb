package com.anjlab.android.iab.v3;

import java.util.Locale;

/**
 * Stand-in for the billing library, a billing service not rebuilt here: a
 * product's listing, its price text and micros made from its price.
 */
public class SkuDetails {
    public final String productId;
    public final String title;
    public final String description;
    public final Double priceValue;
    public final String priceText;
    public final long priceLong;
    public final String currency;

    public SkuDetails(String productId, String title, String description, double priceValue, String currency) {
        this.productId = productId;
        this.title = title;
        this.description = description;
        this.priceValue = priceValue;
        // The store gives a localized price text. Here 0.99 and USD always give "0.99 USD", and
        // priceLong becomes 990000.
        this.priceText = String.format(Locale.US, "%.2f %s", priceValue, currency);
        this.priceLong = Math.round(priceValue * 1000000);
        this.currency = currency;
    }
}

package com.anjlab.android.iab.v3;

/**
 * Stand-in for the billing library, a billing service not rebuilt here: the
 * states of a purchase.
 */
public enum PurchaseState {
    PurchasedSuccessfully, Canceled, Refunded, SubscriptionExpired
}

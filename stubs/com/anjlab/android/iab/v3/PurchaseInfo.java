package com.anjlab.android.iab.v3;

/**
 * Stand-in for the billing library, a billing service not rebuilt here: a
 * purchase as the store answered it.
 */
public class PurchaseInfo {
    public final String responseData;
    public final String signature;
    public final PurchaseData purchaseData;

    public PurchaseInfo(String responseData, String signature, PurchaseData purchaseData) {
        this.responseData = responseData;
        this.signature = signature;
        this.purchaseData = purchaseData;
    }
}

package com.anjlab.android.iab.v3;

/**
 * Stand-in for the billing library, a billing service not rebuilt here: the
 * details of a transaction.
 */
public class TransactionDetails {
    public final PurchaseInfo purchaseInfo;

    /**
     * The library's class also keeps its own productId and orderId fields. This stub keeps only
     * purchaseInfo.
     */
    public TransactionDetails(PurchaseInfo purchaseInfo) {
        this.purchaseInfo = purchaseInfo;
    }
}

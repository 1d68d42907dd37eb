package com.anjlab.android.iab.v3;

import java.util.Date;

/**
 * Stand-in for the billing library, a billing service not rebuilt here: the
 * data of a purchase.
 */
public class PurchaseData {
    public String orderId;
    public String packageName;
    public String productId;
    public Date purchaseTime;
    public PurchaseState purchaseState;
    public String purchaseToken;
}

/*
 * Answers billing calls locally without binding any store service: a purchase or subscription
 * completes at once inside the call, or fails as user-cancelled unless setPaid(true) was called
 * first.
 */
package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the billing library, a billing service not rebuilt here. It
 * answers unpaid: a purchase is cancelled by the user and nothing is owned,
 * unless a test's own call has set it paid. Listings come from a catalogue
 * that a test or the example fills, at most 20 ids a query as in the store.
 */
public class BillingProcessor {

    private static final String TAG = "iabv3";
    private static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

    private static boolean paid = false;
    private static Map<String, SkuDetails> products = new HashMap<>();
    private static Map<String, SkuDetails> subscriptions = new HashMap<>();

    private String packageName;
    private IBillingHandler handler;
    private Map<String, TransactionDetails> ownedProducts = new HashMap<>();
    private Map<String, TransactionDetails> ownedSubscriptions = new HashMap<>();

    public interface IBillingHandler {
        void onProductPurchased(String productId, TransactionDetails details);
        void onPurchaseHistoryRestored();
        void onBillingError(int errorCode, Throwable error);
        void onBillingInitialized();
    }

    /**
     * The license key is ignored and onBillingInitialized is never called here, unlike the
     * library, which reports it once its billing service connects.
     */
    public BillingProcessor(Context context, String licenseKey, IBillingHandler handler) {
        this.packageName = context.getPackageName();
        this.handler = handler;
    }

    /**
     * Only a test's own call sets purchases paid.
     */
    public static void setPaid(boolean value) {
        paid = value;
    }

    public static void addToCatalogue(SkuDetails details, boolean subscription) {
        (subscription ? subscriptions : products).put(details.productId, details);
    }

    public List<SkuDetails> getPurchaseListingDetailsOrThrow(List<String> productIdList) {
        return listingDetails(products, productIdList);
    }

    public List<SkuDetails> getSubscriptionListingDetailsOrThrow(List<String> productIdList) {
        return listingDetails(subscriptions, productIdList);
    }

    public boolean purchase(Activity activity, String productId) {
        return buy(ownedProducts, productId);
    }

    public boolean subscribe(Activity activity, String productId) {
        return buy(ownedSubscriptions, productId);
    }

    public boolean consumePurchase(String productId) {
        return ownedProducts.remove(productId) != null;
    }

    /**
     * Returns true without asking the store; the owned items are only those bought through this
     * instance.
     */
    public boolean loadOwnedPurchasesFromGoogle() {
        return true;
    }

    public List<String> listOwnedProducts() {
        return new ArrayList<>(ownedProducts.keySet());
    }

    public List<String> listOwnedSubscriptions() {
        return new ArrayList<>(ownedSubscriptions.keySet());
    }

    public TransactionDetails getPurchaseTransactionDetails(String productId) {
        return ownedProducts.get(productId);
    }

    public TransactionDetails getSubscriptionTransactionDetails(String productId) {
        return ownedSubscriptions.get(productId);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "handleActivityResult: no purchase flow pending for request " + requestCode);
        return false;
    }

    public void release() {
        Log.d(TAG, "release: billing service unbound");
    }

    private static List<SkuDetails> listingDetails(Map<String, SkuDetails> catalogue, List<String> productIdList) {
        if (productIdList.size() > 20) {
            throw new IllegalArgumentException("At most 20 product ids a query, got " + productIdList.size());
        }
        List<SkuDetails> details = new ArrayList<>();
        for (String productId : productIdList) {
            if (catalogue.containsKey(productId)) {
                details.add(catalogue.get(productId));
            }
        }
        return details;
    }

    private boolean buy(Map<String, TransactionDetails> owned, String productId) {
        if (!paid) {
            handler.onBillingError(BILLING_RESPONSE_RESULT_USER_CANCELED, null);
            return false;
        }
        PurchaseData data = new PurchaseData();
        data.orderId = "GPA." + UUID.randomUUID();
        data.packageName = packageName;
        data.productId = productId;
        data.purchaseTime = new Date();
        data.purchaseState = PurchaseState.PurchasedSuccessfully;
        data.purchaseToken = UUID.randomUUID().toString();
        String json = String.format("{\"orderId\":\"%s\",\"packageName\":\"%s\",\"productId\":\"%s\",\"purchaseTime\":%d,\"purchaseState\":0,\"purchaseToken\":\"%s\"}",
                data.orderId, data.packageName, productId, data.purchaseTime.getTime(), data.purchaseToken);
        TransactionDetails details = new TransactionDetails(new PurchaseInfo(json, null, data));
        owned.put(productId, details);
        handler.onProductPurchased(productId, details);
        return true;
    }
}

/*
 * Connects an in-app billing library's BillingProcessor to a callback-based store interface. init
 * creates the processor and stores the listener. Purchase, subscription, consume and restore
 * requests run on AsyncTask background threads. Outcomes come back to that listener as maps named
 * "storeTransaction", either from those tasks or from the processor's handler methods
 * (onProductPurchased, onBillingError). loadProducts answers through the caller's own callback
 * instead, and the lifecycle hooks forward activity results to the processor and release it on
 * destroy.
 */
package plugin.tpngoogleiap;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import br.com.tapps.tpnlibrary.TPNEnvironment;
import br.com.tapps.tpnlibrary.TappsIAP;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.PurchaseData;
import com.anjlab.android.iab.v3.PurchaseState;
import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import plugin.tpnlibrarybase.Callback;
import plugin.tpnlibrarybase.TPNActivityListener;

public class GoogleIAP implements TPNActivityListener,
                                  BillingProcessor.IBillingHandler,
                                  TappsIAP {

    private static final String TAG = "GoogleIAP";
    /**
     * Null until init runs and again after onDestroy; only onActivityResult and
     * buildListingDetails check for null before using it.
     */
    private BillingProcessor billingProcessor;
    /**
     * Receives every "storeTransaction" event; loadProducts results go to their own callback
     * instead.
     */
    private Callback moduleListener;


    public GoogleIAP() {
        // Registers for lifecycle callbacks as soon as the object is built, so onActivityResult
        // and onDestroy reach it whether or not init has run.
        TPNEnvironment.registerActivityListeners(this);
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {
        // Releases the billing connection and clears both fields, so init must run again before
        // this object is used further.
        if (billingProcessor != null) {
            billingProcessor.release();
        }
        billingProcessor = null;
        moduleListener = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (billingProcessor != null) {
            // Hands the result of a purchase flow to the processor so it can report the outcome
            // through this object's handler methods.
            if (billingProcessor.handleActivityResult(requestCode, resultCode, data)) {
                return;
            }
        }
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails transactionDetails) {
        // The transaction's state comes from its purchase state, because no override is passed
        // here.
        Map<String, Object> event = new HashMap<>();
        event.put("name", "storeTransaction");
        event.put("transaction", transactionDetailsToMap(transactionDetails));
        moduleListener.invokeWithDirectly(event);
    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    @Override
    public void onBillingError(int errorCode, Throwable throwable) {
        // Failures have no TransactionDetails, so the transaction map is built by hand and the raw
        // code goes into both errorType and the message; for code 3 the message ends in "Code: 3".
        Map<String, Object> transaction = new HashMap<>();
        transaction.put("state", "failed");
        transaction.put("errorType", errorCode);
        transaction.put("errorString", "An error has occurred during your purchase. Code: " + errorCode);
        Map<String, Object> event = new HashMap<>();
        event.put("name", "storeTransaction");
        event.put("transaction", transaction);
        moduleListener.invokeWithDirectly(event);
    }

    @Override
    public void onBillingInitialized() {

    }

    // Queries the listing details in chunks of at most 20 products
    private List<SkuDetails> buildListingDetails(ArrayList<String> products) {
        // Each chunk is queried twice, as in-app products and as subscriptions, and both results
        // are appended. An id matching neither adds nothing, and an empty input returns an empty
        // list.
        List<SkuDetails> details = new ArrayList<>();
        List<String> productListPart = new ArrayList<>();
        // The index advances by the chunk size further down rather than in the loop header.
        for (int i = 0; i < products.size();) {
            productListPart.clear();
            // The chunk length is min(20, remaining). For 45 ids the chunks are 0–19, 20–39 and
            // 40–44, so subList never runs past the end. The reused list is cleared first so each
            // chunk holds only its own ids.
            productListPart.addAll(
                    products.subList(i, i + (
                            (products.size() - i) > 20
                                    ? 20
                                    : (products.size() - i))
                    ));
            i += productListPart.size();

            // This runs on a background thread while onDestroy may clear the processor, so it is
            // re-checked before each query; the loop then stops and returns what was gathered so
            // far.
            if (billingProcessor == null) {
                break;
            }

            // A failed query is only logged and the loop goes on, so the result can be partial.
            try {
                details.addAll(billingProcessor.getPurchaseListingDetailsOrThrow(productListPart));
            } catch (Exception e) {
                Log.i(TAG, "Unable to getPurchaseListingDetails: " + e);
            }

            if (billingProcessor == null) {
                break;
            }

            try {
                details.addAll(billingProcessor.getSubscriptionListingDetailsOrThrow(productListPart));
            } catch (Exception e) {
                Log.i(TAG, "Unable to getSubscriptionListingDetails: " + e);
            }

        }

        return details;
    }

    public void init(Callback listener, String publicKey) {
        moduleListener = listener;
        billingProcessor = new BillingProcessor(TPNEnvironment.getActivity().get(), publicKey, this);
    }

    @Override
    public void loadProducts(final ArrayList<String> productList, final Callback callback) {
        // The callback therefore fires on the background thread, not on the caller's thread.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                List<SkuDetails> products = buildListingDetails(productList);
                List<Object> result = new ArrayList<Object>();
                for (int i = 0; i < products.size(); ++i) {
                    result.add(skuDetailsToMap(products.get(i)));
                }
                Map<String, Object> map = new HashMap<>();
                // The payload is {products: [...]}; the list is empty when no id matched or every
                // query failed.
                map.put("products", result);
                callback.invokeWithDirectly(map);
            }
        });
    }

    @Override
    public void purchase(final String productId) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // Nothing is reported from here; the outcome arrives later through
                // onActivityResult and the handler methods.
                billingProcessor.purchase(TPNEnvironment.getActivity().get(), productId);
            }
        });
    }

    @Override
    public void purchaseSubscription(final String productId) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                billingProcessor.subscribe(TPNEnvironment.getActivity().get(), productId);
            }
        });
    }

    @Override
    public void consumePurchase(final String productId) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // Only a successful consume emits an event, and that event carries just the state,
                // without a product id; a failed consume emits nothing.
                if (billingProcessor.consumePurchase(productId)) {
                    Map<String, Object> transaction = new HashMap<>();
                    transaction.put("state", "consumed");
                    Map<String, Object> event = new HashMap<>();
                    event.put("name", "storeTransaction");
                    event.put("transaction", transaction);
                    moduleListener.invokeWithDirectly(event);
                }
            }
        });
    }

    @Override
    public void restore() {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // Refreshes the processor's owned-purchase cache first, so the lists below reflect
                // the store rather than only stale local data.
                billingProcessor.loadOwnedPurchasesFromGoogle();
                List<TransactionDetails> items = new ArrayList<>();

                // Owned ids whose details come back null are skipped.
                for (String id : billingProcessor.listOwnedProducts()) {
                    TransactionDetails details = billingProcessor.getPurchaseTransactionDetails(id);
                    if (details != null) {
                        items.add(details);
                    }
                }

                for (String id : billingProcessor.listOwnedSubscriptions()) {
                    TransactionDetails details = billingProcessor.getSubscriptionTransactionDetails(id);
                    if (details != null) {
                        items.add(details);
                    }
                }
                // Emits one event per owned item, with the state forced to "restored"; when
                // nothing is owned, no event is sent at all.
                for (TransactionDetails details : items) {
                    Map<String, Object> event = new HashMap<>();
                    event.put("name", "storeTransaction");
                    event.put("transaction", transactionDetailsToMap(details, "restored"));
                    moduleListener.invokeWithDirectly(event);
                }
            }
        });
    }

    private Map<String, Object> skuDetailsToMap(SkuDetails sku) {
        Map<String, Object> out = new HashMap<>();
        out.put("title", sku.title);
        out.put("description", sku.description);
        // "price" takes priceValue and "priceAmountMicros" takes priceLong, so both price forms
        // reach the listener.
        out.put("price", sku.priceValue);
        out.put("localizedPrice", sku.priceText);
        out.put("productIdentifier", sku.productId);
        out.put("priceAmountMicros", sku.priceLong);
        out.put("priceCurrencyCode", sku.currency);
        return out;
    }

    private Map<String, Object> transactionDetailsToMap(TransactionDetails transaction, String state) {
        Map<String, Object> out = new HashMap<>();
        // A non-null state overrides the mapped purchase state. "date" is added only when
        // purchaseTime exists, as epoch milliseconds from Date.getTime.
        PurchaseData purchaseData = transaction.purchaseInfo.purchaseData;
        out.put("identifier", purchaseData.orderId);
        out.put("packageName", purchaseData.packageName);
        out.put("productIdentifier", purchaseData.productId);
        if (purchaseData.purchaseTime != null) {
            out.put("date", purchaseData.purchaseTime.getTime());
        }
        if (state != null) {
            out.put("state", state);
        } else {
            out.put("state", purchaseStateToString(purchaseData.purchaseState));
        }
        out.put("token", purchaseData.purchaseToken);
        // "originalJson" and "receipt" carry the same raw response data.
        out.put("originalJson", transaction.purchaseInfo.responseData);
        out.put("receipt", transaction.purchaseInfo.responseData);
        out.put("signature", transaction.purchaseInfo.signature);
        return out;
    }

    private Map<String, Object> transactionDetailsToMap(TransactionDetails detail) {
        return transactionDetailsToMap(detail, null);
    }

    private String purchaseStateToString(PurchaseState purchaseState) {
        // Any other PurchaseState value maps to "unknown"; note the spelling "cancelled".
        switch (purchaseState) {
            case PurchasedSuccessfully:
                return "purchased";
            case Canceled:
                return "cancelled";
            case Refunded:
                return "refunded";
            default:
                return "unknown";
        }
    }

    /**
     * Does nothing; consumables are finished only through consumePurchase.
     */
    @Override
    public void finishTransaction(Map transaction) {

    }

}

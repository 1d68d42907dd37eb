package br.com.tapps.tpnlibrary;

import java.util.ArrayList;
import java.util.Map;

import plugin.tpnlibrarybase.Callback;

/**
 * The in-app purchase store that the game's store module drives.
 */
public interface TappsIAP {
    /**
     * Implementations hand the loaded products to the callback.
     */
    public void loadProducts(ArrayList<String> productList, Callback callback);
    public void purchase(String productId);
    public void purchaseSubscription(String productId);
    public void consumePurchase(String productId);
    public void restore();
    public void finishTransaction(Map transaction);
}

/*
 * Tests GoogleIAP against the billing processor under Robolectric. setUp initialises the store
 * with a LuaFunction that records each storeTransaction event. tearDown resets the paid flag and
 * unregisters the store from activity events. Store work runs in the background, so each test
 * waits for it before reading the recorded calls. The tests cover product listing, failing and
 * succeeding purchases, consuming, restoring, and forwarding of results and destroy.
 */
package plugin.tpngoogleiap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import br.com.tapps.tpnlibrary.TPNEnvironment;
import host.GameActivity;
import host.LuaFunction;

@RunWith(RobolectricTestRunner.class)
public class GoogleIAPTest {

    private ActivityController<GameActivity> controller;
    private GoogleIAP iap;
    private LuaFunction listener = new LuaFunction("store");

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        iap = new GoogleIAP();
        iap.init(listener.toCallback(), "publicKey");
    }

    @After
    public void tearDown() {
        BillingProcessor.setPaid(false);
        // The store receives activity events, so it is removed here to keep it out of later tests'
        // listener list.
        TPNEnvironment.unregisterActivityListeners(iap);
    }

    private void drain() throws InterruptedException {
        // Fails the test if the queued background work has not finished within the ten-second
        // wait.
        assertTrue(LuaFunction.waitForBackgroundWork());
    }

    private Map<?, ?> transaction(int index) {
        // Each call's first argument is an event table named storeTransaction whose transaction
        // field holds the details.
        Map<?, ?> event = (Map<?, ?>) listener.calls.get(index).get(0);
        assertEquals("storeTransaction", event.get("name"));
        return (Map<?, ?>) event.get("transaction");
    }

    private void buyBoth() throws InterruptedException {
        iap.purchase("coins");
        iap.purchaseSubscription("vip");
        drain();
    }

    @Test
    public void loadProductsListsTheKnownOnesInChunksOfTwenty() throws Exception {
        ArrayList<String> ids = new ArrayList<>();
        // Twenty-three unknown identifiers plus vip and coins make 25, more than one chunk of
        // twenty; only the three in the catalogue come back.
        for (int i = 1; i <= 23; i++) {
            ids.add("id" + i);
        }
        ids.addAll(Arrays.asList("vip", "coins"));
        BillingProcessor.addToCatalogue(new SkuDetails("id3", "Gems", "10 gems", 1.99, "USD"), false);
        BillingProcessor.addToCatalogue(new SkuDetails("vip", "VIP", "A month of VIP", 4.99, "USD"), true);
        BillingProcessor.addToCatalogue(new SkuDetails("coins", "Coins", "100 coins", 0.99, "USD"), false);
        LuaFunction loaded = new LuaFunction("loaded");
        iap.loadProducts(ids, loaded.toCallback());
        drain();

        List<?> products = (List<?>) ((Map<?, ?>) loaded.calls.get(0).get(0)).get("products");
        List<Object> identifiers = new ArrayList<>();
        for (Object product : products) {
            identifiers.add(((Map<?, ?>) product).get("productIdentifier"));
        }
        // The expected order is id3, coins, vip, though vip was requested before coins.
        assertEquals(Arrays.asList("id3", "coins", "vip"), identifiers);
        Map<String, Object> coins = new HashMap<>();
        coins.put("title", "Coins");
        coins.put("description", "100 coins");
        coins.put("price", 0.99);
        // localizedPrice joins price and currency, and priceAmountMicros is the price times a
        // million: 0.99 gives 990000.
        coins.put("localizedPrice", "0.99 USD");
        coins.put("productIdentifier", "coins");
        coins.put("priceAmountMicros", 990000L);
        coins.put("priceCurrencyCode", "USD");
        assertEquals(coins, products.get(1));
    }

    @Test
    public void purchasesFailUnpaidAndSucceedPaid() throws Exception {
        // With the paid flag off, both the product and the subscription purchase fail with error
        // type 1 and a message ending in Code: 1.
        buyBoth();
        for (int i = 0; i < 2; i++) {
            Map<?, ?> failed = transaction(i);
            assertEquals(Arrays.asList("failed", 1, "An error has occurred during your purchase. Code: 1"),
                    Arrays.asList(failed.get("state"), failed.get("errorType"), failed.get("errorString")));
        }

        // After paying, the next two events, at indices 2 and 3, report purchased with the
        // activity's package name, a token and a date.
        BillingProcessor.setPaid(true);
        buyBoth();
        for (int i = 2; i < 4; i++) {
            Map<?, ?> purchased = transaction(i);
            assertEquals("purchased", purchased.get("state"));
            assertEquals(controller.get().getPackageName(), purchased.get("packageName"));
            assertNotNull(purchased.get("token"));
            assertNotNull(purchased.get("date"));
        }
        assertEquals(Arrays.asList("coins", "vip"),
                Arrays.asList(transaction(2).get("productIdentifier"), transaction(3).get("productIdentifier")));
    }

    @Test
    public void onlyAnOwnedProductIsConsumed() throws Exception {
        BillingProcessor.setPaid(true);
        iap.purchase("coins");
        // Only the first consume finds the product owned; the second sends nothing, leaving two
        // events: purchased, then consumed.
        iap.consumePurchase("coins");
        iap.consumePurchase("coins");
        drain();
        assertEquals(2, listener.calls.size());
        assertEquals("consumed", transaction(1).get("state"));
    }

    @Test
    public void restoreReportsEachOwnedPurchase() throws Exception {
        iap.restore();
        drain();
        // Nothing is owned yet, so restore sends no event.
        assertEquals(0, listener.calls.size());

        BillingProcessor.setPaid(true);
        buyBoth();
        iap.restore();
        drain();
        // Two purchases, then one restored event per owned product, make four; their order is not
        // asserted, so identifiers are compared as a set.
        assertEquals(4, listener.calls.size());
        assertEquals(Arrays.asList("restored", "restored"), Arrays.asList(transaction(2).get("state"), transaction(3).get("state")));
        assertEquals(new HashSet<>(Arrays.asList("coins", "vip")),
                new HashSet<>(Arrays.asList(transaction(2).get("productIdentifier"), transaction(3).get("productIdentifier"))));
    }

    @Test
    public void activityResultAndDestroyReachTheBillingProcessor() {
        GameActivity activity = controller.get();
        Intent intent = new Intent("purchase");
        activity.startActivityForResult(intent, 7);
        // Request code 7 was never started by the store, so the billing processor logs that no
        // purchase flow is pending for it.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, new Intent());
        // Destroying the activity makes the billing processor release, logged as the service being
        // unbound.
        controller.pause().stop().destroy();
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("iabv3")) {
            messages.add(item.msg);
        }
        assertEquals(Arrays.asList("handleActivityResult: no purchase flow pending for request 7",
                "release: billing service unbound"), messages);
    }
}

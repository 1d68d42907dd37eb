/*
 * Drives the plug-ins end to end inside a Robolectric activity, the way a game engine would. It
 * loads the ad plug-in's Lua module and calls its functions. It then runs product loading, a
 * purchase and a restore through the Google IAP store against the billing catalogue. Finally it
 * shows and removes a banner. Each call that reaches a LuaFunction is printed to standard output.
 */
package example;

import android.widget.TextView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;
import com.naef.jnlua.LuaState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import br.com.tapps.tpnlibrary.TPNEnvironment;
import host.GameActivity;
import host.LuaFunction;
import plugin.tpnads.AdViewCallback;
import plugin.tpnads.BannerHelper;
import plugin.tpnads.BannerProvider;
import plugin.tpngoogleiap.GoogleIAP;

/**
 * The start: plays the game engine's part. It opens the game activity, loads
 * the plug-ins and calls them as a game does; each call that reaches a Lua
 * function prints a line, beside the plug-ins' own log.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    @Test
    public void play() throws Exception {
        // Sending Robolectric's log to standard output puts the plug-ins' own log lines between
        // the printed Lua calls.
        ShadowLog.stream = System.out;
        final GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        // The dispatcher is set before the plug-ins run, so runtime events such as videoStarted
        // reach onRuntimeEvent. Events dispatched before any dispatcher exists are held and
        // delivered when one is set.
        TPNEnvironment.changeRuntimeEventDispatcher(new LuaFunction("onRuntimeEvent").toCallback());

        // local applovin = require "plugin.tpnapplovin"
        LuaState L = new LuaState();
        // The module name goes in as argument 1, as require passes it, and the module table is
        // read back from the top of the stack.
        L.pushJavaObject("plugin.tpnapplovin");
        new plugin.tpnapplovin.LuaLoader().invoke(L);
        Map<?, ?> applovin = L.toJavaObject(-1, Map.class);
        // The callbacks are registered before init and caching so that the availability and close
        // events that follow are printed.
        for (String name : Arrays.asList("registerInterstitialAvailabilityChanged", "registerInterstitialClosedCallback",
                "registerIncentivizedAvailabilityChanged", "registerIncentivizedClosed")) {
            LuaFunction.call(applovin.get(name), new LuaFunction(name));
        }
        Map<String, Object> settings = new HashMap<>();
        // A true hasUserConsent marks consent in the SDK's privacy settings.
        settings.put("hasUserConsent", true);
        LuaFunction.call(applovin.get("init"), settings);
        LuaFunction.call(applovin.get("setMutedAudio"), true);
        LuaFunction.call(applovin.get("cacheInterstitial"), "level_end");
        LuaFunction.call(applovin.get("showInterstitial"), "level_end");
        LuaFunction.call(applovin.get("cacheIncentivized"), "extra_life");
        LuaFunction.call(applovin.get("showIncentivized"), "extra_life");
        LuaFunction.call(applovin.get("showInterstitial"), "never_cached");
        LuaFunction.call(applovin.get("showMediationDebugger"));

        // The store module
        GoogleIAP store = new GoogleIAP();
        // The store gets its transaction callback before any loading or buying.
        store.init(new LuaFunction("onStoreTransaction").toCallback(), "publicKey");
        BillingProcessor.addToCatalogue(new SkuDetails("coins", "Coins", "100 coins", 0.99, "USD"), false);
        BillingProcessor.addToCatalogue(new SkuDetails("vip", "VIP", "A month of VIP", 4.99, "USD"), true);
        store.loadProducts(new ArrayList<>(Arrays.asList("coins", "vip")), new LuaFunction("onProductsLoaded").toCallback());
        store.purchase("coins");
        store.restore();
        // The store's loading and purchasing run as background tasks; waiting here lets their
        // callbacks print before the banner part starts.
        LuaFunction.waitForBackgroundWork();

        BannerHelper banners = new BannerHelper(new BannerProvider() {
            @Override
            public void prepareBannerView(String zone, AdViewCallback callback) {
                TextView view = new TextView(activity);
                view.setText("Banner for " + zone);
                callback.onAdViewLoaded(zone, view);
            }
        });
        banners.prepareBanner("bottom");
        // Showing adds the prepared view to the activity's content view, where the next line reads
        // it as child 0.
        banners.showBanner("bottom", 0);
        System.out.println("Content view holds " + ((TextView) activity.getContentView().getChildAt(0)).getText());
        banners.destroyShownBanner();
        // Destroying the shown banner removes its view, so this prints a count of zero.
        System.out.println("Content view holds " + activity.getContentView().getChildCount() + " views");
    }
}

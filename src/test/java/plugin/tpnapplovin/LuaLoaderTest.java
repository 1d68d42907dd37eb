/*
 * Exercises the ad plug-in's Lua module through its loader under Robolectric, calling module
 * functions as Lua would. Each test gets a fresh activity, a dispatcher LuaFunction for runtime
 * events and a cleared shared log. The tests check the registered names and how init settings and
 * setters reach the SDK's privacy and mute settings. They also check the callback order for
 * interstitial and incentivized ads, how mistakes are reported, and that destroying the activity
 * drops the registered Lua functions.
 */
package plugin.tpnapplovin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.naef.jnlua.LuaState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import br.com.tapps.tpnlibrary.TPNEnvironment;
import host.GameActivity;
import host.LuaFunction;

@RunWith(RobolectricTestRunner.class)
public class LuaLoaderTest {

    private ActivityController<GameActivity> controller;
    private GameActivity activity;
    private LuaLoader loader;
    private Map<?, ?> module;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        activity = controller.get();
        TPNEnvironment.changeRuntimeEventDispatcher(new LuaFunction("dispatcher").toCallback());
        // The log is static and shared by every LuaFunction, so it is cleared before each test to
        // compare only this test's calls.
        LuaFunction.log.clear();
        // require also stores the loader, whose fields the interstitial test reads by reflection.
        module = require();
    }

    /** Loads the plug-in as the engine's require does. */
    private Map<?, ?> require() {
        loader = new LuaLoader();
        LuaState L = new LuaState();
        L.pushJavaObject("plugin.tpnapplovin");
        // The loader returns one value, the module table, left on top of the stack.
        assertEquals(1, loader.invoke(L));
        return L.toJavaObject(-1, Map.class);
    }

    private LuaState call(String name, Object... arguments) {
        return LuaFunction.call(module.get(name), arguments);
    }

    private void register(String name, String functionName) {
        call(name, new LuaFunction(functionName));
    }

    private static Map<String, Object> table(String key, Object value) {
        Map<String, Object> table = new HashMap<>();
        table.put(key, value);
        return table;
    }

    private void assertPrivacy(boolean consent, boolean doNotSell, boolean ageRestricted) {
        // The three privacy flags are read back from the SDK in the order consent, do-not-sell,
        // age-restricted.
        assertEquals(Arrays.asList(consent, doNotSell, ageRestricted), Arrays.asList(
                AppLovinPrivacySettings.hasUserConsent(activity),
                AppLovinPrivacySettings.isDoNotSell(activity),
                AppLovinPrivacySettings.isAgeRestrictedUser(activity)));
    }

    @Test
    public void requireRegistersTheModule() {
        assertEquals(new HashSet<>(Arrays.asList("init", "cacheInterstitial", "showInterstitial",
                "hasInterstitialReady", "cacheIncentivized", "showIncentivized", "setIsAgeRestrict",
                "setMutedAudio", "showMediationDebugger", "registerInterstitialLoadedCallback",
                "registerInterstitialClosedCallback", "registerInterstitialInvalidatedCallback",
                "registerInterstitialClickedCallback", "registerInterstitialAvailabilityChanged",
                "registerIncentivizedClosed", "registerIncentivizedClicked",
                "registerIncentivizedAvailabilityChanged")), module.keySet());
    }

    @Test
    public void initHandsTheSettingsToTheSdk() {
        call("init", table("hasUserConsent", true));
        assertPrivacy(true, false, false);

        // With a new loader, init without hasUserConsent reads consent false and do-not-sell true,
        // the reverse of the first case.
        module = require();
        call("init", table("isAgeRestrict", true));
        assertPrivacy(false, true, true);
        // setIsAgeRestrict after init changes only the age flag.
        call("setIsAgeRestrict", false);
        assertPrivacy(false, true, false);

        module = require();
        // Set before init, the age flag is kept, and init without a table does not clear it.
        call("setIsAgeRestrict", true);
        // init accepts no argument at all; the settings table is optional.
        call("init");
        assertPrivacy(false, true, true);

        call("setMutedAudio", true);
        assertTrue(AppLovinSdk.getInstance(activity).getSettings().isMuted());
    }

    @Test
    public void interstitialCachesShowsAndReportsClicks() {
        register("registerInterstitialAvailabilityChanged", "availability");
        register("registerInterstitialClosedCallback", "closed");
        register("registerInterstitialClickedCallback", "clicked");
        call("init");
        call("cacheInterstitial", "zone");
        // Caching succeeds at once here, so the zone stays ready until it is shown.
        assertTrue(call("hasInterstitialReady", "zone").toJavaObject(-1, Boolean.class));
        call("showInterstitial", "zone");
        assertFalse(call("hasInterstitialReady", "zone").toJavaObject(-1, Boolean.class));

        // The delegate is fetched by reflection to fire the SDK's click event by hand.
        InterstitialDelegate delegate = ReflectionHelpers.getField(loader, "interstitialDelegate");
        delegate.onAdClicked(null);
        // A click is also stored in the activity's preferences under impressionClicked.
        assertTrue(activity.getPreferences(Context.MODE_PRIVATE).getBoolean("impressionClicked", false));
        // The order matters: availability, then videoStarted on show, closed before videoEnded,
        // and the click last.
        assertEquals(Arrays.asList("availability[zone, true]", "dispatcher[{name=videoStarted}]",
                "closed[zone]", "dispatcher[{name=videoEnded}]", "clicked[]"), LuaFunction.log);

        LuaFunction.log.clear();
        call("cacheInterstitial", "zone");
        // A display failure still reports closed and videoEnded, with no videoStarted before them.
        delegate.onAdDisplayFailed(ReflectionHelpers.getField(loader, "interstitialAd"), -23);
        assertEquals(Arrays.asList("availability[zone, true]", "closed[zone]",
                "dispatcher[{name=videoEnded}]"), LuaFunction.log);
    }

    @Test
    public void incentivizedRewardsOnlyAShownVideo() {
        register("registerIncentivizedAvailabilityChanged", "availability");
        register("registerIncentivizedClosed", "closed");
        call("init");
        call("cacheIncentivized", "zone");
        // The second show follows a consumed cache. Its closed call has false as the second
        // argument, against true for the shown video, and no video events surround it.
        call("showIncentivized", "zone");
        call("showIncentivized", "zone");
        assertEquals(Arrays.asList("availability[zone, true]", "dispatcher[{name=videoStarted}]",
                "closed[zone, true, true]", "dispatcher[{name=videoEnded}]", "closed[zone, false, true]"),
                LuaFunction.log);
    }

    @Test
    public void mistakesAreReported() {
        register("registerInterstitialAvailabilityChanged", "availability");
        // Caching before init reports the zone as unavailable, and so does an empty zone name
        // after init.
        call("cacheInterstitial", "zone");
        call("init");
        call("cacheInterstitial", "");
        assertEquals(Arrays.asList("availability[zone, false]", "availability[, false]"), LuaFunction.log);
        // A non-boolean argument fails Lua's argument check, whose message starts with bad
        // argument.
        RuntimeException error = assertThrows(RuntimeException.class, () -> call("setMutedAudio", "yes"));
        assertTrue(error.getMessage().startsWith("bad argument"));
    }

    @Test
    public void destroyingTheActivityDropsTheLuaFunctions() {
        register("registerInterstitialClosedCallback", "closed");
        register("registerIncentivizedClosed", "closed");
        // Destroying the activity drops the registered closed callbacks, so the later shows reach
        // no Lua function and the log stays empty.
        controller.pause().stop().destroy();
        call("showInterstitial", "zone");
        call("showIncentivized", "zone");
        assertEquals(Arrays.asList(), LuaFunction.log);
    }
}

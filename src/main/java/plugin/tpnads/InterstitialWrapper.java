package plugin.tpnads;

import android.content.SharedPreferences;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import java.util.ArrayList;

import plugin.tpnlibrarybase.CallbackFunction;

/**
 * The wrapper for all interstitial ad events. This wrapper handles: Cache 
 * interstitial, show interstitial, Delegate Cached result, Delegate Closed
 * result, Delegate Clicked result.
 */
public final class InterstitialWrapper implements WrapperBase, AvailabilityListener {

    /** The network this wrapper calls methods on. */
    private TPNInterstitialNetwork network;

    /** The function to notify Lua of the loaded event. */
    private CallbackFunction loadedCallback = new CallbackFunction("registerInterstitialLoadedCallback");
    
    /** The function to notify Lua of the closed event. */
    private CallbackFunction closedCallback = new CallbackFunction("registerInterstitialClosedCallback");

    /** The function to notify Lua of the invalidated event. */
    private CallbackFunction invalidatedCallback = new CallbackFunction("registerInterstitialInvalidatedCallback");

    /** The function to notify Lua of the clicked event. */
    private CallbackFunction clickedCallback = new CallbackFunction("registerInterstitialClickedCallback");

    /** The function to notify Lua of availability state changes. */
    private CallbackFunction availabilityChangedCallback = new CallbackFunction("registerInterstitialAvailabilityChanged");

    /**
     * Data constructor.
     *
     * @param  network  the network to call methods on
     */
    public InterstitialWrapper(TPNInterstitialNetwork network) {
        this.network = network;
    }
    
    /**
     * Call back to the Lua that listens to "loaded" events, 
     * to notify if the interstitial has been loaded.
     */
    @Deprecated
    public void notifyLoaded(String zone, boolean loaded) {
        // Lua receives the loaded flag first, then the zone.
        loadedCallback.callFunctionWith(loaded, zone);
    }

    /**
     * Call back to the Lua that listens to "loaded" events. to notify if the 
     * interstitial has been loaded.
     */
    @Deprecated
    public void notifyInterstitialLoaded(boolean loaded, String zone) {
        // A failed load is reported with a null zone.
        if( !loaded ) {
            zone = null;
        }
        notifyLoaded(zone, loaded);
    }
    
    @Deprecated
    public void notifyInterstitialLoaded(final boolean loaded) {
        // This form has no zone, so it always reports null.
        notifyLoaded(null, loaded);
    }
    
    /**
     * Call back to the Lua that listens to "closed" events, 
     * that the interstitial has been closed.
     */
    public void notifyClosed(String zone) {
        closedCallback.callFunctionWith(zone);
    }

    /** 
     * Call back to the Lua that listens to "closed" events, 
     * that the interstitial has been closed.
     */
    @Deprecated
    public void notifyInterstitialClosed() {
        // Legacy close without a zone; Lua receives null.
        notifyClosed(null);
    }

    /** 
     * Call back to the Lua that listens to "clicked" events, 
     * that the interstitial has been clicked.
     */
    public void notifyClicked() {

        // Just need to set true for clicks because false is default
        SharedPreferences.Editor editor = plugin.tpnlibrarybase.tpnpersistence.LuaLoader.getPreferences().edit();
        editor.putBoolean("impressionClicked", true);
        editor.apply();
        
        // Unlike the incentivized click, no zone is passed to Lua.
        clickedCallback.callFunctionWith();
    }
	
	@Override
	public void notifyAvailabilityChanged(String zone, boolean available) {
	    availabilityChangedCallback.callFunctionWith(zone, available);
	}

    /** 
     * Reports the interstitial for the zone as no longer available,
     * through the availability changed callback.
     */
    @Deprecated
    public void notifyInterstitialInvalidated(String zone) {
	    // Invalidation is delivered to Lua as an availability change to false.
	    availabilityChangedCallback.callFunctionWith(zone, false);
    }

    @Deprecated
    public void notifyInterstitialInvalidated() {
        notifyInterstitialInvalidated(null);
    }
    
    @Override
    public void addFunctions(ArrayList<NamedJavaFunction> luaFunctions) {
        // Every callback is added so Lua can register a listener for each event name.
        luaFunctions.add(new showInterstitialFunction());
        luaFunctions.add(new cacheInterstitialFunction());
        luaFunctions.add(new hasInterstitialReadyFunction());
        luaFunctions.add(loadedCallback);
        luaFunctions.add(closedCallback);
        luaFunctions.add(clickedCallback);
        luaFunctions.add(invalidatedCallback);
        luaFunctions.add(availabilityChangedCallback);
    }

    @Override
    public void discardReferences() {
        // Releases the Lua listeners held by each callback.
        loadedCallback.discard();
        closedCallback.discard();
        clickedCallback.discard();
        invalidatedCallback.discard();
        availabilityChangedCallback.discard();
    }
    
    /**
     * Lua function that shows the interstitial ad for the requested zone.
     * The zone argument is optional.
     */
    private class showInterstitialFunction implements NamedJavaFunction {
        @Override
        public String getName() {
            return "showInterstitial";
        }

        @Override
        public int invoke(LuaState state) {
            // isNone is true only when no argument was passed. An explicit nil still reaches
            // checkString and raises a Lua error.
            String zone = state.isNone(1) ? null : state.checkString(1);
            network.showInterstitial(zone);
            return 0;
        }
    }

    /**
     * Lua function that caches an interstitial ad for a given zone.
     * The zone argument is optional.
     */
    private class cacheInterstitialFunction implements NamedJavaFunction {
        @Override
        public String getName() {
            return "cacheInterstitial";
        }

        @Override
        public int invoke(LuaState state) {
            String zone = state.isNone(1) ? null : state.checkString(1);
            network.cacheInterstitial(zone);
            return 0;
        }
    }

    /**
     * Check if an interstitial for the zone is ready.
     */
    private class hasInterstitialReadyFunction implements NamedJavaFunction {
        @Override
        public String getName() {
            return "hasInterstitialReady";
        }

        @Override
        public int invoke(LuaState state) {
            String zone = state.isNone(1) ? null : state.checkString(1);
            state.pushBoolean(network.hasInterstitialReady(zone));
            // Returns one boolean to Lua.
            return 1;
        }
    }
}

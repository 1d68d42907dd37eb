package plugin.tpnads;

import android.content.SharedPreferences;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import java.util.ArrayList;

import plugin.tpnlibrarybase.CallbackFunction;

/**
 * The wrapper for all incentivized ads. This wrapper handles: Cache 
 * incentivized ads, show incentivized ads, Delegate Closed result,
 * Delegate Clicked result, Delegate availability changes.
 */
public final class IncentivizedWrapper implements WrapperBase, AvailabilityListener {
    
    /** The network this wrapper calls methods on. */
    private TPNIncentivizedNetwork network;
    
    /** The function to notify Lua of the closed event. */
    private CallbackFunction closedCallback = new CallbackFunction("registerIncentivizedClosed");
    
    /** The function to notify Lua of the clicked event. */
    private CallbackFunction clickedCallback = new CallbackFunction("registerIncentivizedClicked");

    /** The function to notify Lua of availability state changes. */
    private CallbackFunction availabilityChangedCallback = new CallbackFunction("registerIncentivizedAvailabilityChanged");
            
    /**
     * Data constructor.
     *
     * @param  network  the network to call methods on
     */
    public IncentivizedWrapper(TPNIncentivizedNetwork network) {
        this.network = network;
    }
    
    /**
     * Call back to the Lua that listens to "incentivized" events, 
     * that the incentivized ad failed, without a reward.
     */
    public void notifyFailed(String zone) {
        // Lua receives zone, reward earned, and whether the ad was shown. A failure reports the ad
        // as neither shown nor rewarded.
        closedCallback.callFunctionWith(zone, false, false);
    }
    
    /**
     * Call back to the Lua that listens to "incentivized" events, 
     * that the incentivized ad closed and whether the reward was earned.
     */
    public void notifyClosed(String zone, boolean earned) {
        // The final true is what separates a real close from notifyFailed.
        closedCallback.callFunctionWith(zone, earned, true);
    }
    
    /**
     * Call back to the Lua that listens to "incentivized" events, 
     * that the incentivized ad was clicked by the user.
     */
    public void notifyClicked(String zone) {
        // Marks the impression as clicked in the shared persistence preferences; only true is ever
        // written here. apply() updates the in-memory value at once and writes to disk in the
        // background.
        SharedPreferences.Editor editor = plugin.tpnlibrarybase.tpnpersistence.LuaLoader.getPreferences().edit();
        editor.putBoolean("impressionClicked", true);
        editor.apply();
        clickedCallback.callFunctionWith(zone);
    }
	
	@Override
	public void notifyAvailabilityChanged(String zone, boolean available) {
	    availabilityChangedCallback.callFunctionWith(zone, available);
	}
    
    @Override
    public void addFunctions(ArrayList<NamedJavaFunction> luaFunctions) {
        // The callbacks are registered too, so Lua can attach its listeners under their names.
        luaFunctions.add(new cacheIncentivizedFunction());
        luaFunctions.add(new showIncentivizedFunction());
        luaFunctions.add(closedCallback);
        luaFunctions.add(clickedCallback);
        luaFunctions.add(availabilityChangedCallback);
    }

    @Override
    public void discardReferences() {
        // Releases the Lua listeners held by each callback.
        closedCallback.discard();
        clickedCallback.discard();
        availabilityChangedCallback.discard();
    }

    /**
     * Lua function that shows the incentivized ad for the requested zone.
     */
    private class showIncentivizedFunction implements NamedJavaFunction {
        @Override
        public String getName() {
            return "showIncentivized";
        }

        @Override
        public int invoke(LuaState state) {
            // The zone is required; a missing or non-string argument raises a Lua error.
            network.showIncentivized(state.checkString(1));
            return 0;
        }
    }

    /**
     * Lua function that caches an incentivized ad for a given zone.
     */
    private class cacheIncentivizedFunction implements NamedJavaFunction {
        @Override
        public String getName() {
            return "cacheIncentivized";
        }

        @Override
        public int invoke(LuaState state) {
            network.cacheIncentivized(state.checkString(1));
            return 0;
        }
    }
}

/*
 * Exposes three Lua functions that forward to the AppLovin loader: age restriction, audio muting
 * and the mediation debugger. Both flags are stored here before forwarding, and the loader reads
 * them again at init and when caching ads, so a value set early still takes effect.
 */
package plugin.tpnapplovin;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;

import java.util.ArrayList;

import plugin.tpnads.WrapperBase;

public class TPNAppLovinWrapper implements WrapperBase {

    private LuaLoader network;
	/**
	 * The loader reapplies this to the SDK settings before each interstitial or rewarded load.
	 */
	public Boolean isAudioMuted = false;
    /**
     * ORed with the isAgeRestrict setting at init; before init the loader skips its direct call,
     * so this stored value is what counts.
     */
    public Boolean isAgeRestrict = false;

	public TPNAppLovinWrapper(LuaLoader network) {
		this.network = network;
	}

    @Override
    public void addFunctions(ArrayList<NamedJavaFunction> luaFunctions) {
        luaFunctions.add(new setIsAgeRestrictFunction());
        luaFunctions.add(new setMutedAudioFunction());
        luaFunctions.add(new showMediationDebuggerFunction());

    }

    @Override
    public void discardReferences() {

    }

    /**
     * Lua function that stores whether the user is age restricted and passes
     * the value on to the network.
     */
    private class setIsAgeRestrictFunction implements NamedJavaFunction {
        @Override
        public String getName() {
            return "setIsAgeRestrict";
        }

        @Override
        public int invoke(LuaState state) {
            // Trims extra arguments or pads a missing one with nil, so checkType raises a Lua
            // error for anything but one boolean.
            state.setTop(1);
            state.checkType(1, LuaType.BOOLEAN);
            isAgeRestrict = state.checkBoolean(1);
            network.setIsAgeRestrictUser(isAgeRestrict);
            
            return 0;
        }
    }

    private class setMutedAudioFunction implements NamedJavaFunction {
        @Override
        public String getName() {
            return "setMutedAudio";
        }

        @Override
        public int invoke(LuaState state) {
            state.setTop(1);
            state.checkType(1, LuaType.BOOLEAN);
            isAudioMuted = state.checkBoolean(1);
            network.setMutedAudio(isAudioMuted);
            
            return 0;
        }
    }

    private class showMediationDebuggerFunction implements NamedJavaFunction {
        @Override
        public String getName() {
            return "showMediationDebugger";
        }

        @Override
        public int invoke(LuaState state) {
            network.showMediationDebugger();
            
            return 0;
        }
    }
}

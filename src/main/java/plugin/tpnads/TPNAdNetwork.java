package plugin.tpnads;

import android.content.Intent;
import android.os.Bundle;

import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;

import java.util.ArrayList;
import java.util.Map;

import plugin.tpnlibrarybase.RuntimeEvent;
import plugin.tpnlibrarybase.TPNActivityListener;
import plugin.tpnlibrarybase.TPNEnvironmentBase;

/**
 * Base of the ad networks' plugins. Requiring the plugin registers its Lua
 * module: the init function and the functions of every wrapper.
 */
public abstract class TPNAdNetwork implements JavaFunction, TPNActivityListener {

    /** The wrappers whose functions make up the Lua module. */
    protected ArrayList<WrapperBase> wrappers = new ArrayList<>();

    /**
     * Constructing registers this for lifecycle calls, which is how onDestroy reaches the
     * wrappers.
     */
    public TPNAdNetwork() {
        TPNEnvironmentBase.registerActivityListeners(this);
    }

    /**
     * Initializes the network with the settings given to the Lua init function.
     */
    protected abstract void init(Bundle settings);

    /**
     * Adds the network's wrappers to the wrappers list.
     */
    protected abstract void addWrappers();

    @Override
    public int invoke(LuaState L) {
        // The wrappers must be in the list before their functions are collected below.
        addWrappers();
        ArrayList<NamedJavaFunction> luaFunctions = new ArrayList<>();
        luaFunctions.add(new initFunction());
        for (WrapperBase wrapper : wrappers) {
            wrapper.addFunctions(luaFunctions);
        }
        // The module is named by require's first argument, for example "plugin.tpnapplovin". JNLua
        // leaves the module table on the stack, which is the one value returned.
        L.register(L.checkString(1), luaFunctions.toArray(new NamedJavaFunction[0]));
        return 1;
    }

    /**
     * Tells the game that an ad video started, so that it can pause.
     */
    protected void notifyVideoStarted() {
        // Reaches Lua as a table holding only name = "videoStarted".
        TPNEnvironmentBase.dispatchRuntimeEvent(new RuntimeEvent("videoStarted"));
    }

    /**
     * Tells the game that the ad video ended.
     */
    protected void notifyVideoEnded() {
        TPNEnvironmentBase.dispatchRuntimeEvent(new RuntimeEvent("videoEnded"));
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

    /**
     * The Lua state ends with the activity: drop the wrappers' Lua functions.
     */
    @Override
    public void onDestroy() {
        // After this, calls from the network reach no Lua function, not even a video event, as the
        // lifecycle test shows.
        for (WrapperBase wrapper : wrappers) {
            wrapper.discardReferences();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Lua function that initializes the network. The settings table is
     * optional; its boolean fields are handed on.
     */
    private class initFunction implements NamedJavaFunction {
        @Override
        public String getName() {
            return "init";
        }

        @Override
        public int invoke(LuaState state) {
            Bundle settings = new Bundle();
            // With no table, including no argument at all, init gets an empty Bundle.
            if (state.type(1) == LuaType.TABLE) {
                Map<?, ?> table = state.toJavaObject(1, Map.class);
                for (Map.Entry<?, ?> entry : table.entrySet()) {
                    // Only boolean values are kept: {hasUserConsent = true, level = 3} hands on
                    // just hasUserConsent.
                    if (entry.getValue() instanceof Boolean) {
                        settings.putBoolean(entry.getKey().toString(), (Boolean) entry.getValue());
                    }
                }
            }
            init(settings);
            // Returns no values to Lua.
            return 0;
        }
    }
}

package plugin.tpnlibrarybase;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

/**
 * Lua function that keeps the Lua function it is called with, so that Java
 * can call it back later.
 */
public class CallbackFunction implements NamedJavaFunction {

    private String name;
    private Callback callback;

    public CallbackFunction(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int invoke(LuaState state) {
        // Each call replaces the kept function with argument 1, so registering again drops the one
        // before.
        callback = LuaCallback.fromLua(state, 1);
        return 0;
    }

    /**
     * Calls the kept Lua function, if any, with the arguments.
     */
    public void callFunctionWith(Object ... arguments) {
        // Does nothing until Lua has registered a function, or after discard.
        if (callback != null) {
            callback.invokeWith(arguments);
        }
    }

    /**
     * Drops the kept Lua function.
     */
    public void discard() {
        // Until Lua registers again, callFunctionWith does nothing.
        callback = null;
    }
}

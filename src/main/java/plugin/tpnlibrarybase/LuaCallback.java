/*
 * Wraps a Lua function as a Java Callback through native methods. fromLua captures the value at a
 * stack position via native code. invokeWith and invokeWithArray push the arguments onto a fresh
 * LuaState and invoke from it, while invokeWithDirectly hands the Java objects straight to native
 * code. The native reference is released when the guardian is finalized.
 */
package plugin.tpnlibrarybase;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;

public class LuaCallback implements Callback {

    private native void internalLuaInvokeWithWithoutLuaState(Object[] objects);
    private native void internalLuaInvokeWith(LuaState L);
    private native void setLuaCallbackFromLua(LuaState L, int pos);
    private native void releaseLuaCallback();

    private long loveLuaCallback;

    // Avoid using finalize, but make sure to release LuaCallback
    private final Object finalizeGuardian = new Object() {
        @Override
        public void finalize()
        {
            // The guardian is reachable only through this instance, so it is finalized once the
            // LuaCallback itself is unreachable.
            synchronized (LuaCallback.this) {
                releaseLuaCallback();
            }
        }
    };

    private LuaCallback() {
        loveLuaCallback = 0;
    }

    public static LuaCallback fromLua(LuaState L, int pos) {
        LuaCallback ret = new LuaCallback();
        ret.setLuaCallbackFromLua(L, pos);
        return ret;
    }

    @Override
    public void invokeWith(Object ... arguments) {
        invokeWithArray(arguments);
    }

    @Override
    public void invokeWithDirectly(Object ... arguments) {
        internalLuaInvokeWithWithoutLuaState(arguments);
    }

    @Override
    public void invokeWithArray(Object[] arguments) {
        LuaState L = new LuaState();
        try {
            for (Object o : arguments) {
                L.pushJavaObject(o);
                // pushJavaObject leaves userdata for objects with no Lua conversion. Such a call
                // is rejected before the native invoke, and finally still closes the temporary
                // state.
                if (L.type(-1) == LuaType.USERDATA) {
                    throw new RuntimeException("Trying invoke LuaCallback with a non-convertible Object.");
                }
            }
            internalLuaInvokeWith(L);
        } finally {
            L.close();
        }
    }
}

package host;

import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import plugin.tpnlibrarybase.LuaCallback;

/**
 * Stand-in for the game engine's native side of LuaCallback, as a Robolectric
 * shadow: it keeps the Lua function that the callback was made from and calls
 * it with the callback's arguments.
 */
@Implements(LuaCallback.class)
public class LuaCallbackNatives {

    private JavaFunction function;

    @Implementation
    protected void setLuaCallbackFromLua(LuaState L, int pos) {
        function = L.toJavaFunction(pos);
    }

    @Implementation
    protected void internalLuaInvokeWith(LuaState L) {
        function.invoke(L);
    }

    @Implementation
    protected void internalLuaInvokeWithWithoutLuaState(Object[] objects) {
        LuaState L = new LuaState();
        for (Object o : objects) {
            L.pushJavaObject(o);
        }
        function.invoke(L);
        L.close();
    }

    @Implementation
    protected void releaseLuaCallback() {
        function = null;
    }
}

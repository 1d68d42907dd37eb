package com.naef.jnlua;

/**
 * Stand-in for JNLua, the game engine's Lua bridge, which no registry serves:
 * a Java function that Lua can call.
 */
public interface JavaFunction {
    public int invoke(LuaState luaState);
}

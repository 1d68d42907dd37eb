package com.naef.jnlua;

/**
 * Stand-in for JNLua, the game engine's Lua bridge: the types of Lua values.
 */
public enum LuaType {
    /**
     * JNLua also has LIGHTUSERDATA and THREAD, which this stub lacks.
     */
    NIL, BOOLEAN, NUMBER, STRING, TABLE, FUNCTION, USERDATA
}

package com.naef.jnlua;

/**
 * Stand-in for JNLua, the game engine's Lua bridge: a Java function with the
 * name it is registered under.
 */
public interface NamedJavaFunction extends JavaFunction {
    public String getName();
}

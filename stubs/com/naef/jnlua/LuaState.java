package com.naef.jnlua;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for JNLua's LuaState, the game engine's Lua bridge, which no
 * registry serves: a plain stack of Java values. Indexes count from 1 at the
 * bottom, negative ones from the top. null is nil, a Map a table and a
 * JavaFunction a function; a value of no Lua type is userdata.
 */
public class LuaState {

    private ArrayList<Object> stack = new ArrayList<>();

    public void pushJavaObject(Object object) {
        stack.add(object);
    }

    public void pushBoolean(boolean b) {
        stack.add(b);
    }

    /**
     * The type of the value at the index, or null past the top.
     */
    public LuaType type(int index) {
        if (isNone(index)) {
            return null;
        }
        Object value = get(index);
        if (value == null) {
            return LuaType.NIL;
        } else if (value instanceof Boolean) {
            return LuaType.BOOLEAN;
        } else if (value instanceof Number) {
            return LuaType.NUMBER;
        } else if (value instanceof String) {
            return LuaType.STRING;
        } else if (value instanceof Map) {
            return LuaType.TABLE;
        } else if (value instanceof JavaFunction) {
            return LuaType.FUNCTION;
        }
        return LuaType.USERDATA;
    }

    public boolean isNone(int index) {
        int i = absIndex(index);
        return i < 1 || i > stack.size();
    }

    public void checkType(int index, LuaType type) {
        if (type(index) != type) {
            // JNLua raises a LuaRuntimeException here. This stub throws a plain RuntimeException.
            throw new RuntimeException(String.format("bad argument #%d (%s expected, got %s)",
                    index, type, isNone(index) ? "no value" : type(index)));
        }
    }

    public String checkString(int index) {
        checkType(index, LuaType.STRING);
        return (String) get(index);
    }

    public boolean checkBoolean(int index) {
        checkType(index, LuaType.BOOLEAN);
        return (Boolean) get(index);
    }

    /**
     * Pops values, or pushes nils, until the index is the top.
     */
    public void setTop(int index) {
        int top = absIndex(index);
        while (stack.size() > top) {
            stack.remove(stack.size() - 1);
        }
        while (stack.size() < top) {
            stack.add(null);
        }
    }

    /**
     * Pushes the module: a table of the functions by their names.
     */
    public void register(String moduleName, NamedJavaFunction[] namedJavaFunctions) {
        Map<String, Object> module = new LinkedHashMap<>();
        for (NamedJavaFunction function : namedJavaFunctions) {
            module.put(function.getName(), function);
        }
        stack.add(module);
    }

    public <T> T toJavaObject(int index, Class<T> type) {
        return isNone(index) ? null : type.cast(get(index));
    }

    public JavaFunction toJavaFunction(int index) {
        return type(index) == LuaType.FUNCTION ? (JavaFunction) get(index) : null;
    }

    /**
     * JNLua refuses further use once closed. This stub only empties the stack and stays usable.
     */
    public void close() {
        stack.clear();
    }

    private Object get(int index) {
        return stack.get(absIndex(index) - 1);
    }

    private int absIndex(int index) {
        return index < 0 ? stack.size() + 1 + index : index;
    }
}

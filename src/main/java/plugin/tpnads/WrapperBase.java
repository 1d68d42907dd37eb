package plugin.tpnads;

import com.naef.jnlua.NamedJavaFunction;

import java.util.ArrayList;

/**
 * A group of Lua functions of an ad network's plugin.
 */
public interface WrapperBase {
    /**
     * Appends this group's Lua functions to the module's list.
     */
    public void addFunctions(ArrayList<NamedJavaFunction> luaFunctions);
    /**
     * Drops the kept Lua functions when the activity is destroyed.
     */
    public void discardReferences();
}

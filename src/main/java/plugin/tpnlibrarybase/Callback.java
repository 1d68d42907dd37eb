/*
 * Calls back a held function with variadic or array arguments.
 */
package plugin.tpnlibrarybase;

public interface Callback {
    public void invokeWith(Object ... arguments);
    public void invokeWithDirectly(Object ... arguments);
    public void invokeWithArray(Object[] arguments);
}

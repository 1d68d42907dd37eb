/*
 * Receives each task passed to dispatchTask after this dispatcher is set.
 */
package plugin.tpnlibrarybase;

public interface TPNRuntimeTaskDispatcher {
    public void send(TPNRuntimeTask task);
}

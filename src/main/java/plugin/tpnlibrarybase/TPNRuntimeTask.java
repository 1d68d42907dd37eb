/*
 * Marker type for work handed to a TPNRuntimeTaskDispatcher.
 */
package plugin.tpnlibrarybase;

public interface TPNRuntimeTask {
}

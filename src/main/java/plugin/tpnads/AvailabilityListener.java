/*
 * Told when an ad zone becomes available or unavailable.
 */
package plugin.tpnads;

public interface AvailabilityListener {
    public void notifyAvailabilityChanged(String zone, boolean available);
}

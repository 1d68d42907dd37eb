/*
 * Caches and shows interstitial ads per zone, and reports readiness.
 */
package plugin.tpnads;

public interface TPNInterstitialNetwork {
    public void cacheInterstitial(String zone);
    public void showInterstitial(String zone);
    public boolean hasInterstitialReady(String zone);
}

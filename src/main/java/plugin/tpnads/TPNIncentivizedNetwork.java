/*
 * Caches and shows incentivized ads, each identified by a zone name.
 */
package plugin.tpnads;

public interface TPNIncentivizedNetwork {
    public void cacheIncentivized(String zone);
    public void showIncentivized(String zone);
}

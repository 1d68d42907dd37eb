/*
 * Banner operations: prepare a zone, show it, destroy the shown one.
 */
package plugin.tpnads;

public interface TPNBannerNetwork {
    public void prepareBanner(String zone);
    public void showBanner(String zone, int viewPosition);
    public void destroyShownBanner();
}

/*
 * Builds a zone's banner view, returning it through an AdViewCallback.
 */
package plugin.tpnads;

public interface BannerProvider {
    public void prepareBannerView(String zone, AdViewCallback callback);
}

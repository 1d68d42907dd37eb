/*
 * Receives the view a provider built for a banner zone.
 */
package plugin.tpnads;

import android.view.View;

public interface AdViewCallback {
    public void onAdViewLoaded(String zone, View adView);
}

package plugin.tpnads;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

import plugin.tpnlibrarybase.GameActivityInterface;
import plugin.tpnlibrarybase.TPNEnvironmentBase;

/**
 * Helper class that handles logic for common banner operations. It is intended
 * to eliminate the need for other networks to duplicate this functionality.
 */
public class BannerHelper implements TPNBannerNetwork, AdViewCallback {
    private static final String TAG = "BannerHelper";
    
    /** 
     * Reference to the creator of this helper. Can be used to get a 
     * view to be displayed. Set in the constructor and expected to be non-null.
     */
    private BannerProvider bannerProvider;
       
    /** 
     * Views that are loaded but not showing, keyed by location. Used in the
     * prepareBanner, showBanner and onAdViewLoaded methods.
     */ 
    private Map<String, View> preparedViews = new HashMap<>();
    
    /**
     * Reference to the view that is currently visible on-screen. Used in the
     * showBanner and destroyShownBanner methods. 
     */
    private View displayedView;
    
    public BannerHelper(BannerProvider bannerProvider) {
        this.bannerProvider = bannerProvider;
    }
    
    @Override
    public synchronized void prepareBanner(final String zone) {
        // A zone can hold only one prepared view, and showBanner is what consumes it. Preparing
        // the same zone again before it is shown throws.
        if(preparedViews.containsKey(zone)) {
            throw new RuntimeException(
                String.format("prepareBanner called, but we already have a preparedView for location %s", zone)
            );
        }
        // The provider builds the view on the UI thread and hands it back through onAdViewLoaded.
        // Until that callback arrives, showBanner for this zone finds nothing and throws.
        TPNEnvironmentBase.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bannerProvider.prepareBannerView(zone, BannerHelper.this);
            }
        });
    }

    @Override
    public synchronized void showBanner(final String zone, final int viewPosition) {
		// Only one banner may be on screen at a time, so destroyShownBanner must run before the
		// next show.
		if (displayedView != null) {
			throw new RuntimeException("Trying to show a banner, but we already have a visible banner.");
		}
		
        final View viewToDisplay = preparedViews.get(zone);
		if (viewToDisplay == null) {
			throw new RuntimeException("Trying to show a banner, but we don't have a prepared banner.");
		}
        
        // Remove the prepared view so we do not try to display the banner
        // again.
        displayedView = viewToDisplay;
        // Each prepared view is shown once; the zone has to be prepared again to show another
        // banner.
        preparedViews.remove(zone);

        // Switch over to the UI thread to add the view to the hierarchy.
        TPNEnvironmentBase.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                GameActivityInterface activity = TPNEnvironmentBase.getActivity();
				// With no activity the view is not added, but displayedView stays set, so
				// destroyShownBanner is still needed before the next show.
				if (activity != null) {
					activity.addView(viewToDisplay, viewPosition);
				}
            }
        });
	}

    @Override
    public synchronized void destroyShownBanner() {
		if (displayedView == null) {
			throw new RuntimeException("Trying to destroy a banner, but we don't have a visible banner.");
		}

        // Captured locally so the UI-thread task removes this view even if a new banner is shown
        // before it runs.
        final View viewToRemove = displayedView;
        displayedView = null;
		
        // Remove the old banner view from its parent view
        TPNEnvironmentBase.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameActivityInterface activity = TPNEnvironmentBase.getActivity();
				if (activity != null) {
					activity.removeView(viewToRemove);
				}
            }
        });
	}

    /**
     * Drops all references to prepared and displayed banners.
     */
    public void onDestroy() {
        preparedViews.clear();
        displayedView = null;
	}

    /**
     * Callback from the banner provider to return a fully loaded view
     * @param zone The location the view was prepared for
     * @param adView The built view
     */
    @Override
    public synchronized void onAdViewLoaded(String zone, View adView) {
        //Store the adView for later use when showBanner is called
        preparedViews.put(zone, adView);
    }
}

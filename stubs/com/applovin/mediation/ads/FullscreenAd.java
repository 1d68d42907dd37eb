package com.applovin.mediation.ads;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;

/**
 * Stand-in for the AppLovin MAX SDK, an ad service not rebuilt here: what
 * interstitial and rewarded ads share. An ad unit id loads unless it is empty;
 * a loaded ad shows once.
 */
abstract class FullscreenAd implements MaxAd {

    private String adUnitId;
    private boolean ready;
    protected MaxAdListener listener;

    FullscreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    @Override
    public String getAdUnitId() {
        return adUnitId;
    }

    /**
     * Reports the result at once. The SDK loads over the network and reports later.
     */
    public void loadAd() {
        ready = adUnitId != null && !adUnitId.isEmpty();
        if (ready) {
            listener.onAdLoaded(this);
        } else {
            listener.onAdLoadFailed(adUnitId, 204);
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd() {
        if (ready) {
            ready = false;
            listener.onAdDisplayed(this);
            play();
            listener.onAdHidden(this);
        }
    }

    /**
     * Reports what happens while the ad plays.
     */
    protected void play() {
    }
}

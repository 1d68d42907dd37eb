package com.applovin.mediation;

/**
 * Stand-in for the AppLovin MAX SDK, an ad service not rebuilt here: what an
 * ad reports.
 */
public interface MaxAdListener {
    void onAdLoaded(MaxAd ad);
    void onAdLoadFailed(String adUnitId, int errorCode);
    void onAdDisplayed(MaxAd ad);
    void onAdHidden(MaxAd ad);
    void onAdClicked(MaxAd ad);
    void onAdDisplayFailed(MaxAd ad, int errorCode);
}

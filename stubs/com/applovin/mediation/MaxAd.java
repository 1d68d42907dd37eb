package com.applovin.mediation;

/**
 * Stand-in for the AppLovin MAX SDK, an ad service not rebuilt here: an ad.
 */
public interface MaxAd {
    /**
     * The SDK's MaxAd also gives the format, network and revenue. This stub gives only the id.
     */
    String getAdUnitId();
}

package com.applovin.mediation;

/**
 * Stand-in for the AppLovin MAX SDK, an ad service not rebuilt here: what a
 * rewarded ad reports besides.
 */
public interface MaxRewardedAdListener extends MaxAdListener {
    void onRewardedVideoStarted(MaxAd ad);
    void onRewardedVideoCompleted(MaxAd ad);
    void onUserRewarded(MaxAd ad, MaxReward reward);
}

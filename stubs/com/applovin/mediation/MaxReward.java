package com.applovin.mediation;

/**
 * Stand-in for the AppLovin MAX SDK, an ad service not rebuilt here: the
 * reward that a rewarded ad gives.
 */
public interface MaxReward {
}

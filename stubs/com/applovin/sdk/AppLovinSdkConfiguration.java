package com.applovin.sdk;

/**
 * Stand-in for the AppLovin SDK, an ad service not rebuilt here: the
 * configuration, whose consent dialog state is not known.
 */
public class AppLovinSdkConfiguration {

    public enum ConsentDialogState {
        UNKNOWN, APPLIES, DOES_NOT_APPLY
    }

    /**
     * Always UNKNOWN, unlike the SDK.
     */
    public ConsentDialogState getConsentDialogState() {
        return ConsentDialogState.UNKNOWN;
    }
}

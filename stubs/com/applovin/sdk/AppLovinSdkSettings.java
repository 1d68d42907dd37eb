package com.applovin.sdk;

/**
 * Stand-in for the AppLovin SDK, an ad service not rebuilt here: its settings.
 */
public class AppLovinSdkSettings {

    private boolean muted;

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public boolean isMuted() {
        return muted;
    }
}

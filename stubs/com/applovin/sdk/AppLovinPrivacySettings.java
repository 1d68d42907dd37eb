/*
 * Keeps the flags in static fields and ignores each context, so they last only while the process
 * runs.
 */
package com.applovin.sdk;

import android.content.Context;

/**
 * Stand-in for the AppLovin SDK, an ad service not rebuilt here: the privacy
 * settings it keeps.
 */
public class AppLovinPrivacySettings {

    private static boolean hasUserConsent;
    private static boolean doNotSell;
    private static boolean isAgeRestrictedUser;

    public static void setHasUserConsent(boolean value, Context context) {
        hasUserConsent = value;
    }

    public static boolean hasUserConsent(Context context) {
        return hasUserConsent;
    }

    public static void setDoNotSell(boolean value, Context context) {
        doNotSell = value;
    }

    public static boolean isDoNotSell(Context context) {
        return doNotSell;
    }

    public static void setIsAgeRestrictedUser(boolean value, Context context) {
        isAgeRestrictedUser = value;
    }

    public static boolean isAgeRestrictedUser(Context context) {
        return isAgeRestrictedUser;
    }
}

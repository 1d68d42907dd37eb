package plugin.tpnapplovin;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;

import plugin.tpnads.IncentivizedWrapper;
import plugin.tpnads.InterstitialWrapper;
import plugin.tpnads.TPNAdNetwork;
import plugin.tpnads.TPNIncentivizedNetwork;
import plugin.tpnads.TPNInterstitialNetwork;
import plugin.tpnlibrarybase.TPNEnvironmentBase;

/**
 * The main class of the AppLovin plugin. It initializes the AppLovin SDK and
 * provides interstitial and rewarded video handling, relying on the
 * implementations in the plugin package.
 */
public class LuaLoader extends TPNAdNetwork implements TPNInterstitialNetwork, TPNIncentivizedNetwork {
    
    /** A tag for log messages. */
    private final static String TAG = "TPNAppLovin";

    /** The interstitialAd provided by the AppLovin SDK. */
    private MaxInterstitialAd interstitialAd;

    /** The rewardedAd provided by the AppLovin SDK. */
    private MaxRewardedAd rewardedAd;
    
    /** Whether or not the plugin has been initialized. */
    private boolean isInited = false;

    /** Interstitial delegate that handles actions back from AppLovin Interstitial ads */
    private InterstitialDelegate interstitialDelegate;

    /** Incentivized delegate that handles actions back from AppLovin rewarded ads */
    private IncentivizedDelegate incentivizedDelegate;

    /** A reference to our wrapper, used for calling notify methods. */
    private InterstitialWrapper interstitialWrapper;

    /** A reference to our wrapper, used for calling notify methods. */
    private IncentivizedWrapper incentivizedWrapper;

    private TPNAppLovinWrapper tpnAppLovinWrapper;

    @Override
    protected void init(final Bundle settings) {
        final Activity activity = TPNEnvironmentBase.getActivity().get();
        
        // Missing settings default to false
        final Boolean hasUserConsent = settings.getBoolean("hasUserConsent");
        final Boolean isAgeRestrict = settings.getBoolean("isAgeRestrict");

        Log.d(TAG, "HasUserConsent: " + hasUserConsent.toString());
        // Age restriction applies if either the init setting or the flag set from Lua is true.
        Log.d(TAG, "isAgeRestrict: " + (isAgeRestrict || tpnAppLovinWrapper.isAgeRestrict));

        AppLovinSdk.getInstance(activity).setMediationProvider("max");

        // Initialize the SDK after the mediation provider is set.
        AppLovinSdk.initializeSdk(activity, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration)
            {
                // Only use the user's consent setting where the consent dialog applies
                if ( configuration.getConsentDialogState() == AppLovinSdkConfiguration.ConsentDialogState.DOES_NOT_APPLY )
                {
                    // Where the consent dialog does not apply, consent is granted and do-not-sell
                    // is off, whatever hasUserConsent says.
                    AppLovinPrivacySettings.setHasUserConsent(true, activity);
                    AppLovinPrivacySettings.setDoNotSell(false, activity);
                }
                else
                {
                    AppLovinPrivacySettings.setHasUserConsent(hasUserConsent, activity);
                    // Do-not-sell is always the inverse of the consent setting.
                    AppLovinPrivacySettings.setDoNotSell(!hasUserConsent, activity);
                }

                // Age restriction needs to be handled separate from the above
                AppLovinPrivacySettings.setIsAgeRestrictedUser(isAgeRestrict || tpnAppLovinWrapper.isAgeRestrict, activity);

                // Set only in this asynchronous callback. Until then, both cache methods report
                // their zone unavailable instead of loading.
                isInited = true;
            }
        });

        Log.d(TAG, "isMuted: " + tpnAppLovinWrapper.isAudioMuted.toString());

        // Both cache methods reapply the mute flag before each load.
        AppLovinSdk.getInstance(activity).getSettings().setMuted(tpnAppLovinWrapper.isAudioMuted);

        // isInited can only become true after these are created, so the cache methods never attach
        // a null listener.
        interstitialDelegate = new InterstitialDelegate(this, interstitialWrapper);
        incentivizedDelegate = new IncentivizedDelegate(this, incentivizedWrapper);
    }

    public void setIsAgeRestrictUser(Boolean isAgeRestrict) {
        // Before the SDK is ready, the value only lives in the wrapper, and the init callback
        // applies it.
        if (isInited) {
            Log.d(TAG, "isAgeRestrict: " + isAgeRestrict.toString());
            AppLovinPrivacySettings.setIsAgeRestrictedUser(isAgeRestrict, TPNEnvironmentBase.getActivity().get());
        }
    }

    public void setMutedAudio(Boolean isMuted) {
        Log.d(TAG, "isMuted: " + isMuted.toString());
        AppLovinSdk.getInstance(TPNEnvironmentBase.getActivity().get()).getSettings().setMuted(isMuted);
    }

    public void showMediationDebugger() {
        AppLovinSdk.getInstance(TPNEnvironmentBase.getActivity().get()).showMediationDebugger();
    }

    public void notifyEnded() {
        notifyVideoEnded();
    }

    @Override
    public void cacheIncentivized(final String zone) {
        // Before SDK initialization, report the zone unavailable instead of loading.
        if ( !isInited ) {
            incentivizedWrapper.notifyAvailabilityChanged(zone, false);
            return;
        }
        Log.d(TAG, "cacheIncentivized for zoneId " + zone);

        final Activity activity = TPNEnvironmentBase.getActivity().get();

        AppLovinSdk.getInstance(activity).getSettings().setMuted(tpnAppLovinWrapper.isAudioMuted);

        // The zone is used as the MAX ad unit id. Only the most recently cached rewarded ad is
        // kept.
        rewardedAd = MaxRewardedAd.getInstance( zone, activity );


        rewardedAd.setListener(incentivizedDelegate);

        rewardedAd.loadAd();
    }

    @Override
    public void showIncentivized(final String zone) {
        Log.d(TAG, "showIncentivized for zoneId " + zone);

        // If nothing is ready, Lua gets a close without reward, so every show request ends in a
        // close.
        if( rewardedAd != null && rewardedAd.isReady() ) {
            // Started comes before showAd; the delegate's notifyEnded on hide or display failure
            // completes the pair.
            notifyVideoStarted();
            rewardedAd.showAd();
        } else {
            incentivizedWrapper.notifyClosed(zone, false);
        }
    }

    @Override
    public void cacheInterstitial(final String zone) {
        if ( !isInited ) {
            interstitialWrapper.notifyAvailabilityChanged(zone, false);
            return;
        }

        Log.d(TAG, "cacheInterstitial for zoneId " + zone);

        final Activity activity = TPNEnvironmentBase.getActivity().get();
        AppLovinSdk.getInstance(activity).getSettings().setMuted(tpnAppLovinWrapper.isAudioMuted);

        // A new interstitial is created on every cache and replaces the previous one.
        interstitialAd = new MaxInterstitialAd( zone, activity );
        interstitialAd.setListener( interstitialDelegate );
        interstitialAd.loadAd();
    }

    @Override
    public void showInterstitial(final String zone) {
        Log.d(TAG, "showInterstitial for zoneId " + zone);
        if( hasInterstitialReady(zone) ) {
            notifyVideoStarted();
            interstitialAd.showAd();
        } else {
            interstitialWrapper.notifyClosed(zone);
        }
    }

    @Override
    public boolean hasInterstitialReady(String zone) {
        // The zone is ignored; readiness refers to the last cached interstitial, whatever zone it
        // was cached for.
        return interstitialAd != null && interstitialAd.isReady();
    }

    @Override
    protected void addWrappers() {
        // init and the cache and show methods rely on these fields being set here.
        wrappers.add(interstitialWrapper = new InterstitialWrapper(this));
        wrappers.add(incentivizedWrapper = new IncentivizedWrapper(this));
        wrappers.add(tpnAppLovinWrapper = new TPNAppLovinWrapper(this));
    }
}

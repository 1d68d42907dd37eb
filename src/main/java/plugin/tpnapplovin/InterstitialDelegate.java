package plugin.tpnapplovin;

import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;

import plugin.tpnads.InterstitialWrapper;

/**
 * Forwards MAX interstitial events to InterstitialWrapper, using the ad unit id as the zone.
 */
public class InterstitialDelegate implements MaxAdListener {
    private final static String TAG = "TPNAppLovin";

    private InterstitialWrapper interstitialWrapper;
    private LuaLoader network;

    /**
     * Interstitial delegate constructor that provides a wrapper reference
     * for calling various delegate functions.
     */
    public InterstitialDelegate(
        LuaLoader network,
        InterstitialWrapper interstitialWrapper
    ) {
        this.network = network;
        this.interstitialWrapper = interstitialWrapper;
    }

    @Override
    public void onAdLoaded(MaxAd ad){
        interstitialWrapper.notifyAvailabilityChanged(ad.getAdUnitId(), true);
    }

    /**
     * Interstitial delegate function that reports that an ad failed to load.
     * The ad is reported as unavailable.
     */
    @Override
    public void onAdLoadFailed(String adUnitId, int errorCode){
        interstitialWrapper.notifyAvailabilityChanged(adUnitId, false);
        Log.d(TAG, "onAdLoadFailed for adUnitId " + adUnitId + " with ErrorCode:" + errorCode);
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        Log.d(TAG, "onAdDisplayed with adUnitId: " + ad.getAdUnitId());
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        interstitialWrapper.notifyClosed(ad.getAdUnitId());
        network.notifyEnded();
    }

    /**
     * Interstitial delegate function called when the user clicks on an
     * interstitial ad. Forwards the click to the wrapper.
     */
    @Override
    public void onAdClicked(MaxAd ad){
        // The click is forwarded without a zone.
        interstitialWrapper.notifyClicked();
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, int errorCode){
        Log.d(TAG, "onAdDisplayFailed for adUnitId " + ad.getAdUnitId() + " with ErrorCode:" + errorCode);
        // A display failure is reported to Lua as a close. It still ends the video, matching the
        // notifyVideoStarted made in showInterstitial.
        interstitialWrapper.notifyClosed(ad.getAdUnitId());
        network.notifyEnded();
    }
}

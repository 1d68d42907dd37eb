package plugin.tpnapplovin;

import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import plugin.tpnads.IncentivizedWrapper;

/**
 * Forwards MAX rewarded ad events to IncentivizedWrapper. The reward is reported only once the ad
 * is hidden.
 */
public class IncentivizedDelegate implements MaxRewardedAdListener {

    private final static String TAG = "TPNAppLovin";
    /**
     * Set by onUserRewarded, cleared on every load, and read in onAdHidden.
     */
    private boolean shouldGiveReward = false;
    private IncentivizedWrapper incentivizedWrapper;
    private LuaLoader network;

    public IncentivizedDelegate(
        LuaLoader network,
        IncentivizedWrapper incentivizedWrapper
    ) {
        this.network = network;
        this.incentivizedWrapper = incentivizedWrapper;
    }

    @Override
    public void onRewardedVideoStarted(MaxAd ad) {
        Log.d(TAG, "onRewardedVideoStarted with adUnitId: " + ad.getAdUnitId());
    }

    /**
     * Callback for after the rewarded video has played to the end. Only logged;
     * the reward is handled through onUserRewarded() and onAdHidden().
     */
    @Override
    public void onRewardedVideoCompleted(MaxAd ad) {
        Log.d(TAG, "onRewardedVideoCompleted with adUnitId: " + ad.getAdUnitId());
    }
    
    /**
     * Whether or not we should give the reward, but don't actually give it here.
     * We'll call our wrapper in onAdHidden when we're sure the ad has closed.
     */
    @Override
    public void onUserRewarded(MaxAd ad, MaxReward reward){
        shouldGiveReward = true;
    }

    /**
     * Rewarded ad delegate function called when an ad has loaded. Resets the
     * reward state and reports the ad as available.
     */
    @Override
    public void onAdLoaded(MaxAd ad){
        // Cleared so a reward earned on an earlier ad is not carried into this one.
        shouldGiveReward = false;
        incentivizedWrapper.notifyAvailabilityChanged(ad.getAdUnitId(), true);
    }

    /**
     * Rewarded ad delegate function that reports that an ad failed to load.
     * The ad is reported as unavailable.
     */
    @Override
    public void onAdLoadFailed(String adUnitId, int errorCode){
        Log.d(TAG, "onAdLoadFailed for adUnitId " + adUnitId + " with ErrorCode:" + errorCode);
        incentivizedWrapper.notifyAvailabilityChanged(adUnitId, false);
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        Log.d(TAG, "onAdDisplayed with adUnitId: " + ad.getAdUnitId());
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        // Lua gets the close with the reward flag before the network reports the video ended.
        incentivizedWrapper.notifyClosed(ad.getAdUnitId(), shouldGiveReward);
        network.notifyEnded();
    }

    @Override
    public void onAdClicked(MaxAd ad){
        incentivizedWrapper.notifyClicked(ad.getAdUnitId());
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, int errorCode){
        Log.d(TAG, "onAdDisplayFailed for adUnitId " + ad.getAdUnitId() + " with ErrorCode:" + errorCode);
        // A display failure is reported as a failure without reward. It still ends the video,
        // matching the notifyVideoStarted made in showIncentivized.
        incentivizedWrapper.notifyFailed(ad.getAdUnitId());
        network.notifyEnded();
    }
}

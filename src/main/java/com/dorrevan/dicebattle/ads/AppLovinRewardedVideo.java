/*
 * Connects an AppLovin MAX rewarded ad to the RewardedVideo base: the constructor registers itself
 * as the listener and starts the first load, and each SDK callback is forwarded to the matching
 * base handler. Load failures, including a disabled SDK, lead to a delayed retry, and a hidden or
 * failed display reports its outcome and loads the next ad.
 */
package com.dorrevan.dicebattle.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;

import java.nio.ByteBuffer;

import org.cocos2dx.lib.Cocos2dxHelper;

public class AppLovinRewardedVideo extends RewardedVideo implements MaxRewardedAdListener {

    AppLovinRewardedVideo(ByteBuffer ccpObject, String rewardedVideoID, double reloadAttemptCooldown) {
        super(ccpObject, reloadAttemptCooldown);
        Activity activity = Cocos2dxHelper.getActivity();
        _appLovinSDK         = AppLovinSdk.getInstance( activity );
        _rewardedVideo       = MaxRewardedAd.getInstance( rewardedVideoID, activity );
        _rewardedVideo.setListener(this);

        // The first load is posted to the activity's UI thread, after the listener is set, so its
        // load callbacks reach this object.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                load();
            }
        });
    }

    // PUBLIC INTERFACE

    @Override
    public boolean isAvailable() {
        return _rewardedVideo.isReady();
    }

    @Override
    protected void load() {
        // A disabled SDK is treated like a failed load, so the base class schedules another
        // attempt after the cooldown instead of calling loadAd.
        if ( !_appLovinSDK.isEnabled() ) {
            onFailedToLoad();
            return;
        }
        _rewardedVideo.loadAd();
    }

    @Override
    public void onAdClicked(MaxAd maxAd) {
        onClickPerformed();
    }

    @Override
    public void onAdDisplayFailed(MaxAd maxAd, int code) {
        onFinishShowing( false );
    }

    @Override
    public void onAdDisplayed(MaxAd maxAd) {

    }

    /**
     * Closing the ad counts as a successful showing, and the base class then starts loading the
     * next ad.
     */
    @Override
    public void onAdHidden(MaxAd maxAd) {
        onFinishShowing( true );
    }

    @Override
    public void onAdLoadFailed(String adUnitId, int code) {
        onFailedToLoad();
    }

    @Override
    public void onAdLoaded(MaxAd maxAd) {
        onFinishLoading();
    }

    @Override
    public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {
        onReceiveReward();
    }

    @Override
    public void onRewardedVideoCompleted(MaxAd maxAd) {

    }

    @Override
    public void onRewardedVideoStarted(MaxAd maxAd) {

    }

    @Override
    public void show() {
        _rewardedVideo.showAd();
    }

    // PRIVATE

    private AppLovinSdk     _appLovinSDK     = null;
    private MaxRewardedAd   _rewardedVideo   = null;

}

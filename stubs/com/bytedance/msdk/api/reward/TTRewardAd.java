/*
 * Stand-in for the GroMore mediation SDK's reward video: a load succeeds on the main looper; a show
 * plays through at once (show, complete, reward, close) and uses the ad up.
 */
package com.bytedance.msdk.api.reward;

import android.app.Activity;

import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.TTBaseAd;
import com.bytedance.msdk.api.TTMediationAdSdk;

public class TTRewardAd extends TTBaseAd {
    private boolean ready;

    public TTRewardAd(Activity activity, String adUnitId) {
        super(adUnitId);
    }

    public void loadRewardAd(AdSlot adSlot, TTRewardedAdLoadCallback callback) {
        TTMediationAdSdk.post(() -> {
            if (!destroyed) {
                ready = true;
                callback.onRewardVideoAdLoad();
                callback.onRewardVideoCached();
            }
        });
    }

    public boolean isReady() {
        return ready && !destroyed;
    }

    public void showRewardAd(Activity activity, TTRewardedAdListener listener) {
        ready = false;
        TTMediationAdSdk.post(() -> {
            listener.onRewardedAdShow();
            listener.onVideoComplete();
            // Always verified here; in the SDK the reward can be unverified.
            listener.onRewardVerify(new RewardItem(true));
            listener.onRewardedAdClosed();
        });
    }
}

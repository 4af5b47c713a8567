/*
 * Stand-in for the GroMore mediation SDK's full-screen video: a load succeeds on the main looper; a
 * show plays through at once (show, complete, close) and uses the ad up. A show on a finishing
 * activity fails.
 */
package com.bytedance.msdk.api.fullVideo;

import android.app.Activity;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.TTBaseAd;
import com.bytedance.msdk.api.TTMediationAdSdk;

public class TTFullVideoAd extends TTBaseAd {
    private boolean ready;

    public TTFullVideoAd(Activity activity, String adUnitId) {
        super(adUnitId);
    }

    public void loadFullAd(AdSlot adSlot, TTFullVideoAdLoadCallback callback) {
        TTMediationAdSdk.post(() -> {
            if (!destroyed) {
                ready = true;
                callback.onFullVideoAdLoad();
                callback.onFullVideoCached();
            }
        });
    }

    public boolean isReady() {
        return ready && !destroyed;
    }

    public void showFullAd(Activity activity, TTFullVideoAdListener listener) {
        ready = false;
        TTMediationAdSdk.post(() -> {
            if (activity.isFinishing()) {
                listener.onFullVideoAdShowFail(new AdError(4011, "activity is finishing"));
                return;
            }
            listener.onFullVideoAdShow();
            listener.onVideoComplete();
            listener.onFullVideoAdClosed();
        });
    }
}

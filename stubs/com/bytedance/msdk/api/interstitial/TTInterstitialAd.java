/*
 * Stand-in for the GroMore mediation SDK's interstitial: a load succeeds on the main looper; a show
 * puts the placeholder in a dialog over the game, and closing the dialog closes the ad. A show on a
 * finishing activity fails on the main looper.
 */
package com.bytedance.msdk.api.interstitial;

import android.app.Activity;
import android.app.Dialog;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.TTBaseAd;
import com.bytedance.msdk.api.TTMediationAdSdk;

public class TTInterstitialAd extends TTBaseAd {
    private boolean ready;
    private TTInterstitialAdListener listener;

    public TTInterstitialAd(Activity activity, String adUnitId) {
        super(adUnitId);
    }

    public void loadAd(AdSlot adSlot, TTInterstitialAdLoadCallback callback) {
        TTMediationAdSdk.post(() -> {
            ready = true;
            callback.onInterstitialLoad();
        });
    }

    public boolean isReady() {
        return ready && !destroyed;
    }

    public void setTTAdInterstitialListener(TTInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        ready = false;
        if (activity.isFinishing()) {
            TTMediationAdSdk.post(() -> listener.onInterstitialShowFail(new AdError(4011, "activity is finishing")));
            return;
        }
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(placeholder(activity, listener::onInterstitialShow));
        dialog.setOnDismissListener(d -> listener.onInterstitialClosed());
        dialog.show();
    }
}

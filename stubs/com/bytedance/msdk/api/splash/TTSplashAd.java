/*
 * Stand-in for the GroMore mediation SDK's splash ad: a load succeeds on the main looper; a show of
 * a loaded ad puts the placeholder in the container, reports the show, then its end (dismiss).
 */
package com.bytedance.msdk.api.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.bytedance.msdk.adapter.listener.ITTAdapterSplashAdListener;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.TTBaseAd;
import com.bytedance.msdk.api.TTMediationAdSdk;

public class TTSplashAd extends TTBaseAd {
    private final Activity activity;
    private ITTAdapterSplashAdListener listener;
    private boolean loaded;

    public TTSplashAd(Activity activity, String adUnitId) {
        super(adUnitId);
        this.activity = activity;
    }

    public void setTTAdSplashListener(ITTAdapterSplashAdListener listener) {
        this.listener = listener;
    }

    /**
     * The timeout is ignored, so onAdLoadTimeout never comes, unlike in the SDK.
     */
    public void loadAd(AdSlot adSlot, TTSplashAdLoadCallback callback, int timeout) {
        TTMediationAdSdk.post(() -> {
            if (!destroyed) {
                loaded = true;
                callback.onSplashAdLoadSuccess();
            }
        });
    }

    public void showAd(ViewGroup container) {
        if (!loaded || destroyed) {
            return;
        }
        loaded = false;
        container.addView(placeholder(activity, () -> { }));
        listener.onAdShow();
        TTMediationAdSdk.post(() -> listener.onAdDismiss());
    }
}

/*
 * Stand-in for the GroMore mediation SDK's banner: a load succeeds on the main looper with a
 * placeholder view, whose show is reported once it is on screen.
 */
package com.bytedance.msdk.api.banner;

import android.app.Activity;
import android.view.View;

import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.TTBaseAd;
import com.bytedance.msdk.api.TTMediationAdSdk;

public class TTBannerViewAd extends TTBaseAd {
    private final Activity activity;
    private TTAdBannerListener listener;
    private View bannerView;

    public TTBannerViewAd(Activity activity, String adUnitId) {
        super(adUnitId);
        this.activity = activity;
    }

    public void setRefreshTime(int seconds) {
    }

    public void setAllowShowCloseBtn(boolean allow) {
    }

    public void setTTAdBannerListener(TTAdBannerListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdSlot adSlot, TTAdBannerLoadCallBack callback) {
        TTMediationAdSdk.post(() -> {
            bannerView = placeholder(activity, () -> listener.onAdShow());
            callback.onAdLoaded();
        });
    }

    public View getBannerView() {
        return bannerView;
    }
}

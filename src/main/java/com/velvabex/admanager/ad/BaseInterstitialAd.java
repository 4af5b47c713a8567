/*
 * Interstitial ad base typed InterstitialAd; each show gets its position id and activity, with no
 * listener.
 */
package com.velvabex.admanager.ad;

import android.app.Activity;

import com.velvabex.admanager.model.AdType;

public abstract class BaseInterstitialAd extends BaseAd {
    public BaseInterstitialAd() {
        super(AdType.InterstitialAd);
    }

    public abstract void show(String adPosId, Activity activity);
}

/*
 * Stand-in for the GroMore mediation SDK's native ad loader: a load succeeds on the main looper
 * with one ad.
 */
package com.bytedance.msdk.api.nativeAd;

import android.content.Context;

import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.TTMediationAdSdk;

import java.util.Collections;

public class TTUnifiedNativeAd {
    private final Context context;
    private final String adUnitId;

    public TTUnifiedNativeAd(Context context, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdSlot adSlot, TTNativeAdLoadCallback callback) {
        // One ad, whatever count the slot requests.
        TTMediationAdSdk.post(() -> callback.onAdLoaded(Collections.singletonList(new TTNativeAd(context, adUnitId, adSlot))));
    }
}

/*
 * Stand-in for the GroMore mediation SDK's native ad load callback.
 */
package com.bytedance.msdk.api.nativeAd;

import com.bytedance.msdk.api.AdError;

import java.util.List;

public interface TTNativeAdLoadCallback {
    void onAdLoaded(List<TTNativeAd> ads);

    void onAdLoadedFail(AdError adError);
}

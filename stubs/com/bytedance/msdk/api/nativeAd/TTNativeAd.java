/*
 * Stand-in for one GroMore native express ad: render succeeds on the main looper with a
 * placeholder view of the requested size, whose show is reported once it is on screen.
 */
package com.bytedance.msdk.api.nativeAd;

import android.content.Context;
import android.view.View;

import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.TTBaseAd;
import com.bytedance.msdk.api.TTMediationAdSdk;

public class TTNativeAd extends TTBaseAd {
    private final Context context;
    private final AdSlot adSlot;
    private TTNativeExpressAdListener listener;
    private View expressView;

    TTNativeAd(Context context, String adUnitId, AdSlot adSlot) {
        super(adUnitId);
        this.context = context;
        this.adSlot = adSlot;
    }

    public void setTTNativeAdListener(TTNativeExpressAdListener listener) {
        this.listener = listener;
    }

    public void render() {
        TTMediationAdSdk.post(() -> {
            expressView = placeholder(context, () -> listener.onAdShow());
            listener.onRenderSuccess(adSlot.getImgAcceptedWidth(), adSlot.getImgAcceptedHeight());
        });
    }

    public View getExpressView() {
        return expressView;
    }
}

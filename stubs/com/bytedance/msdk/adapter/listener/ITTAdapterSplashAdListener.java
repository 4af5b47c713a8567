/*
 * Stand-in for the GroMore mediation SDK's splash listener.
 */
package com.bytedance.msdk.adapter.listener;

import com.bytedance.msdk.api.AdError;

public interface ITTAdapterSplashAdListener {
    void onAdClicked();

    void onAdDismiss();

    void onAdShow();

    void onAdShowFail(AdError adError);

    void onAdSkip();

    void onMinWindowPlayFinish();

    void onMinWindowStart();
}

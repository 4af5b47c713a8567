/*
 * Stand-in for the GroMore mediation SDK's banner listener.
 */
package com.bytedance.msdk.api.banner;

import com.bytedance.msdk.api.AdError;

public interface TTAdBannerListener {
    void onAdShow();

    void onAdShowFail(AdError adError);

    void onAdClicked();

    void onAdLeftApplication();

    void onAdOpened();

    void onAdClosed();
}

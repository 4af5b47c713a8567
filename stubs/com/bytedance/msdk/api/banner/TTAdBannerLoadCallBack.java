/*
 * Stand-in for the GroMore mediation SDK's banner load callback.
 */
package com.bytedance.msdk.api.banner;

import com.bytedance.msdk.api.AdError;

public interface TTAdBannerLoadCallBack {
    void onAdFailedToLoad(AdError error);

    void onAdLoaded();
}

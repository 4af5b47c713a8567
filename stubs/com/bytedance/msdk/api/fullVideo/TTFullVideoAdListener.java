/*
 * Stand-in for the GroMore mediation SDK's full-screen video listener.
 */
package com.bytedance.msdk.api.fullVideo;

import com.bytedance.msdk.api.AdError;

public interface TTFullVideoAdListener {
    void onFullVideoAdClick();

    void onFullVideoAdClosed();

    void onFullVideoAdShow();

    void onFullVideoAdShowFail(AdError error);

    void onSkippedVideo();

    void onVideoComplete();

    void onVideoError();
}

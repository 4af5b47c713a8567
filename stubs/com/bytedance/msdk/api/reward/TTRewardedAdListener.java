/*
 * Stand-in for the GroMore mediation SDK's reward video listener.
 */
package com.bytedance.msdk.api.reward;

import com.bytedance.msdk.api.AdError;

public interface TTRewardedAdListener {
    void onRewardClick();

    void onRewardVerify(RewardItem rewardItem);

    void onRewardedAdClosed();

    void onRewardedAdShow();

    void onRewardedAdShowFail(AdError error);

    void onSkippedVideo();

    void onVideoComplete();

    void onVideoError();
}

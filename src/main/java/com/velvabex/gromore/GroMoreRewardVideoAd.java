/*
 * Wraps a GroMore mediation rewarded video ad. It tracks whether the ad is loading, cached, shown
 * and rewarded, and gives that result to the caller when the ad ends. init starts the first load,
 * waiting for the config callback if needed. loadAd destroys the old ad and sets isLoading until a
 * load callback clears it. isAdReady joins readyToShow, set on cache, with the SDK's own
 * readiness. show plays a ready ad on the UI thread; otherwise it starts a load if none is pending
 * and sends an error to the listener. On a close or show failure the listener, if set, gets shown,
 * gotReward and ecpm, and then a new ad is loaded.
 */
package com.velvabex.gromore;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.TTMediationAdSdk;
import com.bytedance.msdk.api.TTVideoOption;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.reward.TTRewardAd;
import com.bytedance.msdk.api.reward.TTRewardedAdListener;
import com.bytedance.msdk.api.reward.TTRewardedAdLoadCallback;
import com.velvabex.admanager.ad.BaseRewardVideoAd;
import com.velvabex.gameenginehelper.GameEngineHelper;
import com.velvabex.kutils.KConfig;

public class GroMoreRewardVideoAd extends BaseRewardVideoAd implements TTRewardedAdListener, TTRewardedAdLoadCallback {
    private TTRewardAd mAd;
    /**
     * True from loadAd until the load, cache or load-fail callback, so show does not start a
     * second load while one is pending.
     */
    private boolean isLoading = false;
    private boolean readyToShow = false;
    private final TTVideoOption videoOption = new TTVideoOption.Builder()
            .setMuted(false)
            .setAdmobAppVolume(1.0F)
            .build();

    @Override
    public void init(Activity activity,String adPosId) {
        if (mActivity != activity) {
            mActivity = activity;
        }
        this.adPosId = adPosId;
        if (TTMediationAdSdk.configLoadSuccess()) {
            loadAd();
        } else {
            TTMediationAdSdk.registerConfigCallback(this::loadAd);
        }
    }

    public boolean isAdReady() {
        // Both flags are needed: readyToShow turns true only after the cache callback, and isReady
        // is the SDK's own state.
        return readyToShow && mAd != null && mAd.isReady();
    }

    @Override
    public void onRewardClick() {
        sendOnClickEvent();
    }

    @Override
    public void onRewardVerify(RewardItem rewardItem) {
        // The reward flag comes from rewardVerify and is reset by show and after each end, so a
        // reward never carries over to the next show.
        gotReward = rewardItem.rewardVerify();
        sendOnEarnEvent();
    }

    @Override
    public void onRewardVideoAdLoad() {
        sendOnLoadEvent();
        isLoading = false;
    }

    @Override
    public void onRewardVideoCached() {
        readyToShow = true;
        isLoading = false;
    }

    @Override
    public void onRewardVideoLoadFail(AdError error) {
        // Cleared before the delayed retry, so a show called during the wait starts a load itself.
        isLoading = false;
        onError(error.code, error.message);
        // Waits AdRetryInterval seconds from MMKV (default 10, so 10000 ms) on the main looper
        // before reloading.
        new Handler(Looper.getMainLooper()).postDelayed(
                ()->{
                    this.loadAd();
                },KConfig.getMMKV().getInt("AdRetryInterval", 10)*1000);
    }

    @Override
    public void onRewardedAdClosed() {
        sendOnCloseEvent();
        if (adListener != null) {
            // The two middle arguments are always 0 and an empty string here; only shown,
            // gotReward and ecpm vary.
            adListener.onClose(shown, gotReward,0 ,"",ecpm);
        }
        adListener = null;
        gotReward = false;
        loadAd();
    }

    @Override
    public void onRewardedAdShow() {
        shown = true;
        sendOnShowEvent();
    }

    @Override
    public void onRewardedAdShowFail(AdError error) {
        if (adListener != null) {
            // A show failure reports through onClose with the same arguments as a normal close,
            // then resets and reloads.
            adListener.onClose(shown,gotReward,0,"",ecpm);
        }
        adListener = null;
        gotReward = false;
        loadAd();
    }

    @Override
    public void onSkippedVideo() {
        log("skip video");
    }

    @Override
    public void onVideoComplete() {
        sendOnCompleteEvent();
    }

    @Override
    public void onVideoError() {
        // The ad stays on screen until the player closes it; the close reloads.
        onError(99999, "onVideoError");
    }

    private void loadAd() {
        if (mAd != null) {
            mAd.destroy();
            mAd = null;
        }
        isLoading = true;
        readyToShow = false;
        mAd = new TTRewardAd(mActivity,adPosId);
        // Orientation: 1 = vertical, 2 = horizontal
        AdSlot adSlot = new AdSlot.Builder()
                .setTTVideoOption(videoOption)
                .setAdStyleType(1)
                .setRewardName("视频奖励")
                .setRewardAmount(1)
                .setUserID(KConfig.getString("OpenId", ""))
                .setOrientation(GameEngineHelper.getGameActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT? 1 : 2)
                .build();
        mAd.loadRewardAd(adSlot,this);
    }

    @Override
    public void show(String adPosId, Activity activity, AdListener adListener) {
        super.show(adPosId, activity, adListener);
        // Reset before showing, so only a rewardVerify during this show can set it.
        gotReward = false;
        if (isAdReady()) {
            activity.runOnUiThread(() -> {
                mAd.showRewardAd(activity,this);
                // The ecpm is read inside the same UI runnable, right after showRewardAd, and
                // logged with the network id.
                setEcpm(mAd.getPreEcpm());
                log("激励视频 ADN:%d ECPM：%s(%d)",
                        mAd.getAdNetworkPlatformId(),
                        mAd.getPreEcpm(), ecpm);
            });
        } else {
            // A load still in progress is not restarted. Either way the caller gets an error at
            // once, and the load goes on in the background.
            if (! isLoading) {
                loadAd();
            }
            if (adListener != null) {
                adListener.onError("没有合适的广告");
            }
        }
    }
}

/*
 * Wraps a GroMore mediation full-screen video ad so the base ad class can load and show it, and
 * report on it. A fresh ad is loaded after every close or show failure, and again after a delay
 * when a load fails. init builds the video options and starts the first load, or defers it to the
 * SDK's config callback. Each load destroys the old ad; the SDK then calls back here, where
 * onFullVideoCached sets readyToShow and onFullVideoAdLoad clears isUsed. show plays the ad only
 * when it is cached, ready and unused, and adListener, when set, is told of the show and the close
 * with the ecpm.
 */
package com.velvabex.gromore;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.GDTExtraOption;
import com.bytedance.msdk.api.TTMediationAdSdk;
import com.bytedance.msdk.api.TTVideoOption;
import com.bytedance.msdk.api.fullVideo.TTFullVideoAd;
import com.bytedance.msdk.api.fullVideo.TTFullVideoAdListener;
import com.bytedance.msdk.api.fullVideo.TTFullVideoAdLoadCallback;
import com.velvabex.admanager.ad.BaseFullScreenVideoAd;
import com.velvabex.gameenginehelper.GameEngineHelper;
import com.velvabex.kutils.KConfig;
import com.velvabex.logutils.KLog;

public class GroMoreFullScreenVideoAd extends BaseFullScreenVideoAd implements TTFullVideoAdListener, TTFullVideoAdLoadCallback {
    private TTFullVideoAd mAd;
    /**
     * Set only by onFullVideoCached and cleared by every load and every show call, so each show
     * needs a new cache callback.
     */
    private boolean readyToShow = false;
    /**
     * Set once showFullAd has run and cleared by onFullVideoAdLoad; while it is true, show reloads
     * instead of showing.
     */
    private boolean isUsed = false;
    private TTVideoOption videoOption;
    @Override
    public void init(Activity activity, String adPosId) {
        GDTExtraOption gdtExtraOption = new GDTExtraOption.Builder()
                .setAutoPlayPolicy(1)
                .setGDTAutoPlayMuted(true)
                .setGDTDetailPageMuted(false)
                .setGDTMaxVideoDuration(0)
                .setGDTMinVideoDuration(0)
                .setFeedExpressType(2)
                .setDownAPPConfirmPolicy(0)
                .setBrowserType(0).build();
        videoOption = new TTVideoOption.Builder()
                .setMuted(false)
                .setAdmobAppVolume(1.0F)
                .setGDTExtraOption(gdtExtraOption)
                .build();
        // init may be called again with another activity; later loads create the SDK ad with
        // whichever activity is stored here.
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

    @Override
    public void onFullVideoAdClick() {
        sendOnClickEvent();
    }

    @Override
    public void onFullVideoAdClosed() {
        sendOnCloseEvent();
        if (adListener != null) {
            adListener.onClose(ecpm);
        }
        adListener = null;
        // loadAd destroys the closed ad and also clears adListener and readyToShow before
        // requesting the next one.
        loadAd();
    }

    @Override
    public void onFullVideoAdLoad() {
        isUsed = false;
        sendOnLoadEvent();
    }

    @Override
    public void onFullVideoAdShow() {
        sendOnShowEvent();
        // The pre-eCPM arrives as a string such as "12.5" and is truncated to 12; a non-numeric
        // string keeps the previous ecpm.
        setEcpm(mAd.getPreEcpm());
        sendOnEarnEvent();
        KLog.d(this,"on show ecpm %d " + mAd.getPreEcpm(), ecpm);
        if (adListener != null) {
            adListener.onShow(ecpm);
        }
    }

    @Override
    public void onFullVideoAdShowFail(AdError error) {
        onError(error.code, error.message);
        // The caller is told the show has ended, and a new ad is loaded.
        if (adListener != null) {
            // The listener gets onClose rather than an error, so a caller waiting on this show
            // ends the same way as after a real close.
            adListener.onClose(ecpm);
        }
        loadAd();
    }

    @Override
    public void onFullVideoCached() {
        readyToShow = true;
    }

    @Override
    public void onFullVideoLoadFail(AdError error) {
        onError(error.code, error.message);
        // The listener is dropped so the failed load reports nothing further to a caller waiting
        // on a show.
        adListener = null;
        // The retry delay is AdRetryInterval seconds from MMKV (default 10, so 10 * 1000 = 10000
        // ms). It is posted on the main looper, so loadAd runs on the main thread.
        new Handler(Looper.getMainLooper()).postDelayed(
                ()->{
                    loadAd();
                },KConfig.getMMKV().getInt("AdRetryInterval", 10)*1000);
    }

    @Override
    public void onSkippedVideo() {

    }

    @Override
    public void onVideoComplete() {
        sendOnCompleteEvent();
    }

    @Override
    public void onVideoError() {
        // The ad stays on screen until the player closes it; the close tells the caller and
        // reloads.
        onError(99999, "播放错误");
    }
    private void checkPlayStatus() {
    }
    private void loadAd() {
        if (mAd != null) {
            // The previous SDK ad is destroyed before it is replaced, so this object holds only
            // one ad at a time.
            mAd.destroy();
            mAd = null;
        }
        adListener = null;
        readyToShow = false;
        mAd = new TTFullVideoAd(mActivity, adPosId);
        // Orientation: 1 = vertical, 2 = horizontal
        AdSlot adSlot = new AdSlot.Builder()
                .setAdStyleType(1)
                .setTTVideoOption(videoOption)
                .setUserID(KConfig.getString("OpenId", ""))
                .setOrientation(GameEngineHelper.getGameActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 1 : 2)
                .build();
        // The load result comes back through the callbacks in this class, because it passes itself
        // as the load callback.
        mAd.loadFullAd(adSlot, this);
    }

    @Override
    public void show(String adPosId, Activity activity, AdListener adListener) {
        // An ad that was already shown is never shown again; this call only starts a reload and
        // shows nothing.
        if (isUsed) {
            loadAd();
        } else {
            super.show(adPosId, activity, adListener);
            // All three checks must pass. readyToShow needs the cache callback, and isReady is the
            // SDK's own state.
            if (readyToShow && mAd != null && mAd.isReady()) {
                activity.runOnUiThread(() -> {
                    mAd.showFullAd(activity, this);
                    // isUsed is set inside the UI runnable, after showFullAd, so it changes only
                    // when the show really started.
                    isUsed = true;
                });
            }
            // This flag is cleared even when nothing was shown, so a later show waits for another
            // cache callback.
            readyToShow = false;
        }
    }
}

/*
 * Wraps a GroMore mediation interstitial ad, sized from the screen, and loads a new ad after each
 * close or show failure, and after a delay when a load fails. init stores the activity and
 * position id, builds the video options and starts the first load. loadAd works out an image size
 * from the orientation and the display metrics and requests the ad, and onInterstitialLoad then
 * clears isUsed. show puts the ad on the UI thread only when it is ready and none is showing.
 * isShowing stays set until the close or show-fail callback.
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
import com.bytedance.msdk.api.interstitial.TTInterstitialAd;
import com.bytedance.msdk.api.interstitial.TTInterstitialAdListener;
import com.bytedance.msdk.api.interstitial.TTInterstitialAdLoadCallback;
import com.velvabex.admanager.ad.BaseInterstitialAd;
import com.velvabex.gameenginehelper.GameEngineHelper;
import com.velvabex.kutils.KConfig;
import com.velvabex.kutils.KUtils;

public class GroMoreInterstitialAd extends BaseInterstitialAd implements TTInterstitialAdListener, TTInterstitialAdLoadCallback {
    private TTInterstitialAd mAd;
    /**
     * Set when show posts the ad and cleared by onInterstitialLoad; an ad that has been used is
     * reloaded, not shown again.
     */
    private boolean isUsed = false;
    /**
     * Set before the show is posted and again by onInterstitialShow; cleared only by the close and
     * show-fail callbacks.
     */
    private boolean isShowing = false;
    private TTVideoOption videoOption;
    @Override
    public void init(Activity activity, String adPosId) {
        this.mActivity = activity;
        this.adPosId = adPosId;
        GDTExtraOption gdtExtraOption = new GDTExtraOption.Builder()
                .setAutoPlayPolicy(1)
                .setGDTAutoPlayMuted(true)
                .setGDTDetailPageMuted(false)
                .setGDTEnableDetailPage(true)
                .setGDTEnableUserControl(false)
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
        // The first load waits for the config callback unless the config has already loaded.
        if (TTMediationAdSdk.configLoadSuccess()) {
            loadAd();
        } else {
            TTMediationAdSdk.registerConfigCallback(this::loadAd);
        }
    }

    private void loadAd() {
        if (mAd != null) {
            // The old ad is destroyed here and replaced on the next line.
            mAd.destroy();
        }
        mAd = new TTInterstitialAd(mActivity, adPosId);
        int adWidth;
        int adHeight;
        final double M = 0.8;
        // 80% of the screen's short side, with a 2:3 (portrait) or 3:2 (landscape) aspect
        if (GameEngineHelper.getGameActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Example: in portrait at 1080 px wide, adWidth = (int)(1080 * 0.8) = 864 and adHeight
            // = 864 * 3 / 2 = 1296.
            adWidth = (int) (mActivity.getResources().getDisplayMetrics().widthPixels * M);
            adHeight = adWidth * 3 / 2;
        } else {
            // Example: in landscape at 1080 px high, adHeight = 864 and adWidth = 1296. The
            // orientation comes from the game activity, but the metrics come from mActivity.
            adHeight = (int) (mActivity.getResources().getDisplayMetrics().heightPixels * M);
            adWidth = adHeight * 3 / 2;
        }
        // Both sizes go through KUtils.px2dip before they are given to setImageAdSize.
        int width = KUtils.px2dip(mActivity, adWidth);
        int height = KUtils.px2dip(mActivity, adHeight);
        AdSlot adSlot = new AdSlot.Builder()
                .setUserID(KConfig.getString("OpenId", ""))
                .setAdStyleType(1)
                .setTTVideoOption(videoOption)
                .setImageAdSize(width, height)
                .build();
        // The load result comes back through this object's callbacks. The show listener is
        // attached later, in show.
        mAd.loadAd(adSlot, this);
    }

    @Override
    public void onAdLeftApplication() {
        log("GroMore interstitial ad left application.");
    }

    @Override
    public void onAdOpened() {
        log("GroMore interstitial ad opened.");
    }

    @Override
    public void onInterstitialAdClick() {
        sendOnClickEvent();
    }

    @Override
    public void onInterstitialClosed() {
        sendOnCloseEvent();
        isShowing = false;
        loadAd();
    }

    @Override
    public void onInterstitialLoad() {
        sendOnLoadEvent();
        // The new ad may be shown once, so the used flag is reset on every successful load.
        isUsed = false;
    }

    @Override
    public void onInterstitialLoadFail(AdError error) {
        onError(error.code, error.message);
        // The retry waits AdRetryInterval seconds from MMKV, with a default of 10, on the main
        // looper. isShowing is left unchanged.
        new Handler(Looper.getMainLooper()).postDelayed(
                ()->{
                    this.loadAd();
                },KConfig.getMMKV().getInt("AdRetryInterval", 10)*1000);
    }

    @Override
    public void onInterstitialShow() {
        sendOnShowEvent();
        isShowing = true;
        // Truncates the string eCPM; a non-numeric value keeps the previous ecpm.
        setEcpm(mAd.getPreEcpm());
        sendOnEarnEvent();
    }

    @Override
    public void onInterstitialShowFail(AdError error) {
        // As after a close, the flag is cleared and a new ad is loaded.
        isShowing = false;
        loadAd();
    }

    @Override
    public void show(String adPosId, Activity activity) {
        // The call returns silently when there is no ad, the ad is not ready, or one is already on
        // screen. The caller gets no callback.
        if (mAd == null || !mAd.isReady() || isShowing) {
            return;
        }
        if (isUsed) {
            // An ad that was shown once is not reused; this call only reloads, so the next show
            // can use the new ad.
            loadAd();
        } else {
            // Both flags are set before the show is posted, so a second show call that follows
            // at once is stopped by the check above.
            isUsed = true;
            isShowing = true;
            activity.runOnUiThread(() -> {
                log("尝试显示GroMore插屏");
                // The show listener is attached on the UI thread just before showAd, so the close
                // and show callbacks reach this object.
                mAd.setTTAdInterstitialListener(this);
                mAd.showAd(activity);
            });
        }
    }
}

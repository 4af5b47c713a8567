/*
 * Shows a GroMore splash ad in a full-screen FrameLayout added to the activity, loading one ad
 * ahead so that show can display it. init creates the SDK ad, attaches this object as its splash
 * listener and starts a load with a 3000 ms timeout. show makes sure the ad belongs to the given
 * activity and adds the container if needed. It then calls showAd and sets showNow, so that a load
 * finishing later is displayed by onSplashAdLoadSuccess. Dismiss, skip, timeout, show failure,
 * load failure, a wrong position id and a missing ad all go through afterSplash. It tells the
 * listener, hides the container, clears showNow and schedules the next load on the same
 * TTSplashAd.
 */
package com.velvabex.gromore;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.msdk.adapter.listener.ITTAdapterSplashAdListener;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.splash.TTSplashAd;
import com.bytedance.msdk.api.splash.TTSplashAdLoadCallback;
import com.velvabex.admanager.ad.BaseSplashAd;
import com.velvabex.kutils.KConfig;

public class GroMoreSplashAd extends BaseSplashAd implements ITTAdapterSplashAdListener, TTSplashAdLoadCallback {

    private TTSplashAd mAd;
    /**
     * True from a show call until the next afterSplash; while it is set, a load that succeeds is
     * shown at once.
     */
    private boolean showNow = false;
    @Override
    public void init(Activity activity,String adPosId) {
        if (mActivity != activity) {
            mActivity = activity;
        }
        this.adPosId = adPosId;
        initAd();
        loadAd();
    }

    private void afterSplash(int delay) {
        if (adListener != null) {
            adListener.onClose();
        }
        if (mAdContainer != null) {
            mAdContainer.removeAllViews();
            mAdContainer.setVisibility(View.GONE);
        }
        adListener = null;
        showNow = false;
        // The delay is in seconds. It is 0 for every path except a load failure, where a default
        // of 10 gives 10000 ms. It is posted on the looper of the calling thread.
        new Handler(Looper.myLooper()).postDelayed(() -> loadAd(), delay * 1000);
    }


    @Override
    public void onAdClicked() {
        sendOnClickEvent();
    }

    @Override
    public void onAdDismiss() {
        sendOnCompleteEvent();
        sendOnCloseEvent();
        afterSplash(0);
    }

    @Override
    public void onAdLoadTimeout() {
        afterSplash(0);
    }

    @Override
    public void onAdShow() {
        sendOnShowEvent();
        setEcpm(mAd.getPreEcpm());
        sendOnEarnEvent();
    }

    @Override
    public void onAdShowFail(AdError adError) {
        afterSplash(0);
    }

    @Override
    public void onAdSkip() {
        log("splash on skip");
        afterSplash(0);
    }

    @Override
    public void onMinWindowPlayFinish() {
        log("onMinWindowPlayFinish");
    }

    @Override
    public void onMinWindowStart() {
        log("onMinWindowStart");
    }

    @Override
    public void onSplashAdLoadFail(AdError adError) {
        onError(adError.code, adError.message);
        // A failed load ends any waiting splash through afterSplash, and the next load waits
        // AdRetryInterval seconds.
        afterSplash(KConfig.getMMKV().getInt("AdRetryInterval", 10));
    }

    @Override
    public void onSplashAdLoadSuccess() {
        sendOnLoadEvent();
        // A loaded ad is shown only when a show call is waiting for it, and the container exists.
        if (mAd != null && mAdContainer != null && showNow) {
            mAd.showAd(mAdContainer);
        }
    }

    private void initAd() {
        mAd = new TTSplashAd(mActivity,adPosId);
        mAd.setTTAdSplashListener(this);
    }

    private void loadAd() {
        AdSlot adSlot = new AdSlot.Builder()
                .setImageAdSize(1080,1920)
                .build();
        // The load is given 3000 ms; if it runs out, onAdLoadTimeout ends the splash.
        int timeout = 3000;
        mAd.loadAd(adSlot, this, timeout);
    }

    @Override
    public void show(String adPosId, Activity activity, AdListener adListener) {
        // For a new activity, an existing ad is destroyed and its container emptied and dropped,
        // so a new container is built here. A new ad is then created and loaded for that activity.
        if (mActivity != activity) {
            if (mAd != null) {
                mAd.destroy();
                mAd = null;
                if (mAdContainer != null) {
                    mAdContainer.removeAllViews();
                    mAdContainer = null;
                }
            }
            mActivity = activity;
            initAd();
            loadAd();
        }
        this.adListener = adListener;
        // A position id that differs from the one in init ends the splash at once, and the
        // listener gets onClose.
        if (! adPosId.equals(this.adPosId)) {
            log("GroMore splash ad show error : ad pos id is different.");
            afterSplash(0);
            return;
        }

        if (mAd == null) {
            afterSplash(0);
            return;
        }
        if (mAdContainer == null) {
            mAdContainer = new FrameLayout(activity);
            FrameLayout.LayoutParams adContainerLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            mAdContainer.setLayoutParams(adContainerLayoutParams);
            activity.addContentView(mAdContainer, adContainerLayoutParams);
        }
        if (mAd == null || mAdContainer == null) {
            return;
        }
        // showAd runs even while a load may still be pending; showNow lets onSplashAdLoadSuccess
        // show the ad once the load completes.
        mAd.showAd(mAdContainer);
        mAdContainer.setVisibility(View.VISIBLE);
        showNow = true;
    }
}

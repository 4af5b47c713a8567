/*
 * Shows a GroMore banner inside a full-screen FrameLayout placed over the activity's content,
 * hidden until show is called. init creates the container and loads as soon as the SDK
 * configuration is ready. loadAd rebuilds the banner with a width based on the screen's short side
 * and a height of a quarter of that width, retries on failure, and places the loaded view
 * bottom-center. The SDK's listener callbacks are forwarded as base-class events, and show scales
 * and moves the view on the UI thread.
 */
package com.velvabex.gromore;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.TTMediationAdSdk;
import com.bytedance.msdk.api.banner.TTAdBannerListener;
import com.bytedance.msdk.api.banner.TTAdBannerLoadCallBack;
import com.bytedance.msdk.api.banner.TTBannerViewAd;
import com.velvabex.admanager.ad.BaseBannerAd;
import com.velvabex.gameenginehelper.GameEngineHelper;
import com.velvabex.kutils.KConfig;
import com.velvabex.kutils.KUtils;

public class GroMoreBannerAd extends BaseBannerAd implements TTAdBannerListener {
    /**
     * Banner width and height in dp, set in loadAd and used by show to work out the scale.
     */
    private int adWidth = 0;
    private int adHeight = 0;

    /**
     * Stays null until the first successful load, and show does nothing while it is null.
     */
    private View mAdView;

    /**
     * Replaced on every reload, and the previous instance is destroyed first.
     */
    private TTBannerViewAd mAd;

    @Override
    public void init(Activity activity, String adPosId) {
        this.mActivity = activity;
        this.adPosId = adPosId;

        // 初始化容器
        mAdContainer = new FrameLayout(activity);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Keeps the container anchored to the bottom center of the screen.
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        mAdContainer.setLayoutParams(layoutParams);
        activity.addContentView(mAdContainer, layoutParams);
        // Kept hidden until show makes it visible.
        mAdContainer.setVisibility(View.INVISIBLE);

        // Loading waits for the SDK config callback, since a load before the config is ready may
        // not return ads; once the config has loaded, the callback no longer comes.
        if (TTMediationAdSdk.configLoadSuccess()) {
            loadAd();
        } else {
            TTMediationAdSdk.registerConfigCallback(this::loadAd);
        }
    }

    private void loadAd() {
        if (mAd != null) {
            mAd.destroy();
        }
        mAd = new TTBannerViewAd(mActivity, adPosId);
        mAd.setRefreshTime(30);
        mAd.setAllowShowCloseBtn(false);
        mAd.setTTAdBannerListener(this);

        int phoneWidth;
        // Uses the screen's short side: width in portrait, height in landscape. For example, a
        // 1080x2340 portrait screen at density 3 gives 1080 px, which is 360 dp wide and 90 dp
        // high.
        if (GameEngineHelper.getGameActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            phoneWidth = mActivity.getResources().getDisplayMetrics().widthPixels;
        } else {
            phoneWidth = mActivity.getResources().getDisplayMetrics().heightPixels;
        }
        adWidth = KUtils.px2dip(mActivity, phoneWidth);
        adHeight = adWidth / 4;

        AdSlot adSlot = new AdSlot.Builder()
                .setAdStyleType(1)
                .setBannerSize(6)
                .setImageAdSize(adWidth, adHeight)
                .build();
        mAd.loadAd(adSlot, new TTAdBannerLoadCallBack() {

            @Override
            public void onAdFailedToLoad(AdError error) {
                onError(error.code, error.message);
                // Retries after AdRetryInterval seconds, default 10, and keeps retrying with no
                // limit; each retry destroys the failed TTBannerViewAd and creates a new one.
                new Handler(Looper.getMainLooper()).postDelayed(GroMoreBannerAd.this::loadAd, KConfig.getMMKV().getInt("AdRetryInterval", 10) * 1000);
            }

            @Override
            public void onAdLoaded() {
                sendOnLoadEvent();
                // Clears the previous banner so a reload never stacks two views in the container.
                mAdContainer.removeAllViews();
                mAdView = mAd.getBannerView();
                if (mAdView != null) {
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                    mAdView.setLayoutParams(layoutParams);
                    mAdContainer.addView(mAdView);
                }
            }
        });
    }

    @Override
    public void onAdShow() {
        sendOnShowEvent();
        // ecpm is the SDK's pre-ecpm string truncated to an int, e.g. "12.7" becomes 12; a
        // non-numeric value keeps the previous ecpm.
        setEcpm(mAd.getPreEcpm());
        sendOnEarnEvent();
    }

    @Override
    public void onAdShowFail(AdError adError) {

    }

    @Override
    public void onAdClicked() {
        sendOnClickEvent();
    }

    @Override
    public void onAdLeftApplication() {
        log("banner left application");
    }

    @Override
    public void onAdOpened() {
        log("banner ad opened.");
    }

    @Override
    public void onAdClosed() {
        sendOnCloseEvent();
    }

    @Override
    public void show(int x, int y, int width, int height) {
        if (mAdView != null) {
            mActivity.runOnUiThread(() -> {
                mAdContainer.setVisibility(View.VISIBLE);
                // The scale never goes above 1; it shrinks to fit any positive width or height,
                // and a value of 0 or less leaves that side unconstrained. For example, width 540
                // px at density 3 is 180 dp, and 180 / 360 gives a scale of 0.5.
                float scale = 1.0f;
                if (width > 0) {
                    scale = Math.min(scale, KUtils.px2dip(mActivity, width) * 1.0f / adWidth);
                }
                if (height > 0) {
                    scale = Math.min(scale, KUtils.px2dip(mActivity, height) * 1.0f / adHeight);
                }
                mAdView.setScaleX(scale);
                mAdView.setScaleY(scale);
                mAdView.setTranslationX(x);
                // Scaling around the view's center lifts its bottom edge by (1 - scale) times the
                // height over 2, taking the height as adHeight in dp; adding that back keeps it on
                // the bottom, and subtracting y raises it. For example, at scale 0.5 with a 270 px
                // height this adds 67.5 px.
                mAdView.setTranslationY(((1.0f - scale) * KUtils.dip2px(mActivity, adHeight) / 2.0f) - y);
                // Keeps the banner above any views added to the activity after it.
                mAdContainer.bringToFront();
            });
        }
    }

    @Override
    public void hide() {
        // Only hides the container; the loaded banner and its refresh are left in place.
        mActivity.runOnUiThread(() -> mAdContainer.setVisibility(View.INVISIBLE));
    }
}

/*
 * GroMore native express ad shown in its own match-parent FrameLayout laid over the activity
 * content. init creates the hidden container and loads once the mediation config is ready; a load
 * takes the first returned ad, destroys the previous one and renders the new one, and a successful
 * render puts its express view into the container. show places and sizes that view and makes the
 * container visible, hide makes it invisible, and each load or render failure schedules another
 * load after the configured interval.
 */
package com.velvabex.gromore;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.TTMediationAdSdk;
import com.bytedance.msdk.api.nativeAd.TTNativeAd;
import com.bytedance.msdk.api.nativeAd.TTNativeAdLoadCallback;
import com.bytedance.msdk.api.nativeAd.TTNativeExpressAdListener;
import com.bytedance.msdk.api.nativeAd.TTUnifiedNativeAd;
import com.velvabex.admanager.ad.BaseNativeAd;
import com.velvabex.kutils.KConfig;
import com.velvabex.kutils.KUtils;

import java.util.List;

/**
 * Native (express) ad in its own full-screen container over the game; it loads once the mediation
 * config is ready, is placed at x, y with the given size when shown, and reloads after failures.
 */
public class GroMoreNativeAd extends BaseNativeAd implements TTNativeExpressAdListener {
    /**
     * Set in init, so show, hide and destroy expect init to have run first.
     */
    private FrameLayout mAdContainer;

    /**
     * The current express view; null until the first render succeeds, and show does nothing while
     * it is null.
     */
    private View mAdView;

    /**
     * The loaded ad; replaced on each successful load, and read by onAdShow for its pre-eCPM.
     */
    private TTNativeAd mAd;

    @Override
    public void init(Activity activity, String adPosId) {
        this.mActivity = activity;
        this.adPosId = adPosId;

        // 初始化容器
        mAdContainer = new FrameLayout(activity);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // addContentView lays the container over the existing content, and INVISIBLE keeps it laid
        // out but not drawn until show.
        activity.addContentView(mAdContainer, layoutParams);
        mAdContainer.setVisibility(View.INVISIBLE);

        if (TTMediationAdSdk.configLoadSuccess()) {
            loadAd();
        } else {
            // When the config is not ready yet, loading waits for the SDK's config callback
            // instead of failing.
            TTMediationAdSdk.registerConfigCallback(this::loadAd);
        }
    }

    private void loadAd() {
        // Width in dp from the screen width, e.g. 1080 px at density 3 gives 360, with 0 passed as
        // the height.
        int width = KUtils.px2dip(mActivity, mActivity.getResources().getDisplayMetrics().widthPixels);
        AdSlot adSlot = new AdSlot.Builder()
                .setAdStyleType(1)
                .setUserID(KConfig.getString("OpenId", ""))
                .setImageAdSize(width, 0)
                .build();
        // A new loader is made for every load, retries included.
        new TTUnifiedNativeAd(mActivity, adPosId).loadAd(adSlot, new TTNativeAdLoadCallback() {
            @Override
            public void onAdLoaded(List<TTNativeAd> ads) {
                if (ads == null || ads.isEmpty()) {
                    // A null or empty list takes the failure path, so it is logged and retried
                    // like any load error, with code 20001.
                    onAdLoadedFail(new AdError(20001, "no ad"));
                    return;
                }
                sendOnLoadEvent();
                // The old ad is destroyed only once a new one arrives, so a failed reload leaves
                // the previous view in place.
                if (mAd != null) {
                    mAd.destroy();
                }
                mAd = ads.get(0);
                mAd.setTTNativeAdListener(GroMoreNativeAd.this);
                // The render result comes back through onRenderSuccess or onRenderFail, since this
                // object is the ad's listener.
                mAd.render();
            }

            @Override
            public void onAdLoadedFail(AdError adError) {
                onError(adError.code, adError.message);
                retry();
            }
        });
    }

    private void retry() {
        // The delay is AdRetryInterval seconds from the stored config, 10 by default, so 10000 ms;
        // each failure schedules one more load.
        new Handler(Looper.getMainLooper()).postDelayed(this::loadAd, KConfig.getMMKV().getInt("AdRetryInterval", 10) * 1000);
    }

    @Override
    public void onAdClick() {
        sendOnClickEvent();
    }

    @Override
    public void onAdShow() {
        sendOnShowEvent();
        // The ecpm is set before the earn event, so that event carries this show's value.
        setEcpm(mAd.getPreEcpm());
        sendOnEarnEvent();
    }

    @Override
    public void onRenderFail(View view, String msg, int code) {
        onError(code, msg);
        retry();
    }

    @Override
    public void onRenderSuccess(float width, float height) {
        // Replaces the old view, so a reloaded ad does not stack on it.
        mAdContainer.removeAllViews();
        mAdView = mAd.getExpressView();
        if (mAdView != null) {
            // Anchored top-start, so the translation in show counts from the container's top-left
            // corner.
            mAdContainer.addView(mAdView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        }
    }

    @Override
    public void show(int x, int y, int width, int height) {
        if (mAdView != null) {
            // Posted to the UI thread, so callers on other threads can use show.
            mActivity.runOnUiThread(() -> {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mAdView.getLayoutParams();
                // A width or height of 0 or less keeps wrap-content, e.g. show(0, 100, 0, 0) only
                // moves the view down 100 px.
                layoutParams.width = width > 0 ? width : FrameLayout.LayoutParams.WRAP_CONTENT;
                layoutParams.height = height > 0 ? height : FrameLayout.LayoutParams.WRAP_CONTENT;
                mAdView.setLayoutParams(layoutParams);
                mAdView.setTranslationX(x);
                mAdView.setTranslationY(y);
                mAdContainer.setVisibility(View.VISIBLE);
                // Lifts the container above views added to the same parent after it.
                mAdContainer.bringToFront();
            });
        }
    }

    @Override
    public void hide() {
        // Only hides; the ad and its view remain, so a later show reuses them without reloading.
        mActivity.runOnUiThread(() -> mAdContainer.setVisibility(View.INVISIBLE));
    }

    @Override
    public void destroy() {
        // Destroys the current ad, if any, and then takes the container off the screen.
        super.destroy();
        if (mAd != null) {
            mAd.destroy();
        }
        removeFromParent(mAdContainer);
    }
}

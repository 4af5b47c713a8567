/*
 * Adapts the GroMore mediation SDK to the BaseAdSdk interface. The constructor stores the ad info
 * and initializes the SDK with values from the ad info and KConfig. initAd keeps one ad object per
 * type: it destroys the previous one and creates and loads a GroMore wrapper for the given
 * placement. The show and hide methods delegate to the object that initAd created for that type,
 * so initAd must run for a type before it is shown or hidden.
 */
package com.velvabex.gromore;

import android.app.Activity;
import android.app.Application;

import com.bytedance.msdk.api.TTAdConfig;
import com.bytedance.msdk.api.TTMediationAdSdk;
import com.velvabex.admanager.BaseAdSdk;
import com.velvabex.admanager.ad.BaseFullScreenVideoAd;
import com.velvabex.admanager.ad.BaseRewardVideoAd;
import com.velvabex.admanager.ad.BaseSplashAd;
import com.velvabex.admanager.model.AdType;
import com.velvabex.admanager.model.AppAdInfo;
import com.velvabex.kutils.KConfig;
import com.velvabex.logutils.KLog;

public class GroMoreAdSdk extends BaseAdSdk {
    /**
     * Builds the SDK configuration from info.appId and the AppName and OpenId config values, with
     * the debug log controlled only by isDebug, and then initializes the SDK with the application.
     */
    public GroMoreAdSdk(Application application, AppAdInfo info, boolean isDebug) {
        this.adInfo = info;

        // Logs the app id together with the SDK version.
        KLog.d("GroMore", " ad sdk appid:%s version:%s", info.appId, TTMediationAdSdk.getSdkVersion());

        //穿山甲参数设置
        TTAdConfig adConfig = new TTAdConfig.Builder()
                .appId(info.appId)
                .appName(KConfig.getString("AppName", ""))
                .openAdnTest(false)
                .isPanglePaid(false) // 是否支付用户
                .setPublisherDid(KConfig.getString("OpenId", "")) // 设置csj DID参数
                .openDebugLog(isDebug)
                .usePangleTextureView(true) // 使用TextureView控件播放视频
                .setPangleTitleBarTheme(1) // 落地页主题
                .allowPangleShowNotify(true)
                .allowPangleShowPageWhenScreenLock(true)
                .setPangleDirectDownloadNetworkType(4, 3)
                .needPangleClearTaskReset()
                .build();
        //初始化sdk
        TTMediationAdSdk.initialize(application, adConfig);
    }

    @Override
    public void hideBanner() {
        // Needs a prior initAd for BannerAd, because mBannerAd is used here without a null check.
        mBannerAd.hide();
    }

    @Override
    public void hideNativeAd() {
        mNativeAd.hide();
    }

    @Override
    public void initAd(AdType type, Activity activity, String adPosId) {
        KLog.d("GroMore", " 初始化广告 类型:%s ID:%s", type.name(), adPosId);
        // Each case destroys the existing ad of that type before replacing it, so at most one ad
        // per type is held. The new ad is stored before init so the field already points to it
        // while it loads.
        switch (type) {
            case SplashAd: {
                if (mSplashAd != null) {
                    mSplashAd.destroy();
                    mSplashAd = null;
                }
                GroMoreSplashAd ad = new GroMoreSplashAd();
                mSplashAd = ad;
                ad.init(activity, adPosId);
                break;
            }
            case RewardVideoAd: {
                if (mRewardVideoAd != null) {
                    mRewardVideoAd.destroy();
                    mRewardVideoAd = null;
                }
                GroMoreRewardVideoAd ad = new GroMoreRewardVideoAd();
                mRewardVideoAd = ad;
                ad.init(activity, adPosId);
                break;
            }
            case FullScreenVideoAd: {
                if (mFullScreenVideoAd != null) {
                    mFullScreenVideoAd.destroy();
                    mFullScreenVideoAd = null;
                }
                GroMoreFullScreenVideoAd ad = new GroMoreFullScreenVideoAd();
                mFullScreenVideoAd = ad;
                ad.init(activity, adPosId);
                break;
            }
            case BannerAd: {
                if (mBannerAd != null) {
                    mBannerAd.destroy();
                    mBannerAd = null;
                }
                GroMoreBannerAd ad = new GroMoreBannerAd();
                mBannerAd = ad;
                ad.init(activity, adPosId);
                break;
            }
            case InterstitialAd: {
                if (mInterstitialAd != null) {
                    mInterstitialAd.destroy();
                    mInterstitialAd = null;
                }
                GroMoreInterstitialAd ad = new GroMoreInterstitialAd();
                mInterstitialAd = ad;
                ad.init(activity, adPosId);
                break;
            }
            case NativeAd: {
                if (mNativeAd != null) {
                    mNativeAd.destroy();
                    mNativeAd = null;
                }
                GroMoreNativeAd ad = new GroMoreNativeAd();
                mNativeAd = ad;
                ad.init(activity, adPosId);
                break;
            }
        }
    }

    @Override
    public boolean isRewardVideoAdReady() {
        // Returns false until a reward video ad has been initialized. The cast holds because
        // initAd stores only GroMoreRewardVideoAd in this field.
        if (mRewardVideoAd != null) {
            return ((GroMoreRewardVideoAd) mRewardVideoAd).isAdReady();
        }
        return false;
    }

    @Override
    public void showBannerAd(int x, int y, int width, int height) {
        // Position and size are passed through unchanged; GroMoreBannerAd.show scales and moves
        // the view with them.
        mBannerAd.show(x, y, width, height);
    }

    @Override
    public void showFullScreenVideoAd(Activity activity, String adPosId, BaseFullScreenVideoAd.AdListener listener) {
        // The placement id passed here goes to the ad's show call, separate from the one given to
        // initAd.
        mFullScreenVideoAd.show(adPosId, activity, listener);
    }

    @Override
    public void showInterstitialAd(Activity activity, String adPosId) {
        // Needs a prior initAd for InterstitialAd.
        mInterstitialAd.show(adPosId, activity);
    }

    @Override
    public void showNativeAd(int x, int y, int width, int height) {
        // Needs a prior initAd for NativeAd.
        mNativeAd.show(x, y, width, height);
    }

    @Override
    public void showRewardVideoAd(Activity activity, String adPosId, BaseRewardVideoAd.AdListener listener) {
        // Needs a prior initAd for RewardVideoAd; check isRewardVideoAdReady to see whether an ad
        // has loaded.
        mRewardVideoAd.show(adPosId, activity, listener);
    }

    @Override
    public void showSplashAd(Activity activity, String adPosId, BaseSplashAd.AdListener listener) {
        // Needs a prior initAd for SplashAd.
        mSplashAd.show(adPosId, activity, listener);
    }
}

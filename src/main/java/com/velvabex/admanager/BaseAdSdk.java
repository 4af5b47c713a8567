/*
 * Abstract base for one ad platform: AdManager passes it an ad type or a show request with a
 * position id, and the subclass creates, loads and shows the ads, keeping its current ad of each
 * type in the protected fields. Full-screen kinds receive the activity and position id on each
 * show, while banner and native calls carry only a rectangle.
 */
package com.velvabex.admanager;

import android.app.Activity;

import com.velvabex.admanager.ad.BaseBannerAd;
import com.velvabex.admanager.ad.BaseFullScreenVideoAd;
import com.velvabex.admanager.ad.BaseInterstitialAd;
import com.velvabex.admanager.ad.BaseNativeAd;
import com.velvabex.admanager.ad.BaseRewardVideoAd;
import com.velvabex.admanager.ad.BaseSplashAd;
import com.velvabex.admanager.model.AdType;
import com.velvabex.admanager.model.AppAdInfo;

import org.json.JSONObject;

/**
 * One ad platform's SDK: it keeps at most one ad of each type and shows them.
 */
public abstract class BaseAdSdk {
    /**
     * The platform's app id and key, for subclasses to fill and use; nothing here sets them.
     */
    protected AppAdInfo adInfo;
    protected BaseSplashAd mSplashAd;
    protected BaseRewardVideoAd mRewardVideoAd;
    protected BaseFullScreenVideoAd mFullScreenVideoAd;
    protected BaseBannerAd mBannerAd;
    protected BaseInterstitialAd mInterstitialAd;
    protected BaseNativeAd mNativeAd;

    /**
     * Receives a custom method's result as whatever object the platform passes back.
     */
    public interface CustomMethodCallback {
        void onResult(Object data);
    }

    /**
     * Prepares an ad of the given type before it is shown; the id comes from config and may be
     * empty.
     */
    public abstract void initAd(AdType type, Activity activity, String adPosId);

    public abstract void showSplashAd(Activity activity, String adPosId, BaseSplashAd.AdListener listener);

    public abstract void showRewardVideoAd(Activity activity, String adPosId, BaseRewardVideoAd.AdListener listener);

    /**
     * Backs AdManager.isRewardVideoAdReady whenever this SDK is the active one.
     */
    public abstract boolean isRewardVideoAdReady();

    public abstract void showFullScreenVideoAd(Activity activity, String adPosId, BaseFullScreenVideoAd.AdListener listener);

    public abstract void showInterstitialAd(Activity activity, String adPosId);

    public abstract void showBannerAd(int x, int y, int width, int height);

    public abstract void hideBanner();

    public abstract void showNativeAd(int x, int y, int width, int height);

    public abstract void hideNativeAd();

    /** A platform's own calls by name; an SDK with no custom methods ignores them. */
    public void invokeCustomMethod(String name, JSONObject params, CustomMethodCallback callback) {
    }
}

/*
 * A lazily created singleton keeping one BaseAdSdk per AdPlatform in an EnumMap, plus the SDK
 * added last; every init and show call goes to that one. Position ids are looked up in KConfig
 * when each call is made, so config loaded after startup applies to later calls. Banner and native
 * calls pass only a rectangle, with no position id from config.
 */
package com.velvabex.admanager;

import android.app.Activity;
import android.app.Application;

import com.velvabex.admanager.ad.BaseFullScreenVideoAd;
import com.velvabex.admanager.ad.BaseRewardVideoAd;
import com.velvabex.admanager.ad.BaseSplashAd;
import com.velvabex.admanager.model.AdPlatform;
import com.velvabex.admanager.model.AdType;
import com.velvabex.kutils.KConfig;
import com.velvabex.logutils.KLog;

import java.util.EnumMap;
import java.util.Map;

/**
 * Shows ads through the ad SDK added last. Each type's position id is the server config's
 * "<AdType>Id", e.g. RewardVideoAdId. Without an SDK (no ad config) the launch still goes on: the
 * splash closes at once, a reward video reports an error, a full-screen video closes with ecpm
 * -9999, and the rest do nothing.
 */
public class AdManager {
    /**
     * Created on the first getInstance call and kept for the process.
     */
    private static AdManager instance;
    /**
     * One SDK per platform; adding again for the same platform replaces the earlier entry.
     */
    private final Map<AdPlatform, BaseAdSdk> adSdks = new EnumMap<>(AdPlatform.class);
    /**
     * The SDK every call uses; null until addAdSdk runs, which is what each method's null check
     * tests.
     */
    private BaseAdSdk adSdk;

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public void init(Application application) {
        KLog.d("AdManager", "init");
    }

    public void addAdSdk(AdPlatform platform, BaseAdSdk sdk) {
        adSdks.put(platform, sdk);
        // Set on every add, so with several platforms registered the last call decides which
        // serves ads, while getAdSdk still reaches the others.
        adSdk = sdk;
    }

    public BaseAdSdk getAdSdk(AdPlatform platform) {
        return adSdks.get(platform);
    }

    private static String adPosId(AdType type) {
        // The key is the enum name plus Id, e.g. AdType.SplashAd reads SplashAdId; a missing key
        // gives an empty string, which is still passed on to the SDK.
        return KConfig.getString(type.name() + "Id", "");
    }

    /**
     * Asks the active SDK to prepare an ad of this type before its show; without an SDK nothing is
     * prepared.
     */
    public void initNextAd(AdType type, Activity activity) {
        if (adSdk != null) {
            adSdk.initAd(type, activity, adPosId(type));
        }
    }

    public void showSplashAd(Activity activity, BaseSplashAd.AdListener listener) {
        if (adSdk == null) {
            listener.onClose();
        } else {
            adSdk.showSplashAd(activity, adPosId(AdType.SplashAd), listener);
        }
    }

    public void showRewardVideoAd(Activity activity, BaseRewardVideoAd.AdListener listener) {
        if (adSdk == null) {
            listener.onError("未配置广告");
        } else {
            adSdk.showRewardVideoAd(activity, adPosId(AdType.RewardVideoAd), listener);
        }
    }

    /**
     * False without an SDK, so callers can test readiness before showing.
     */
    public boolean isRewardVideoAdReady() {
        return adSdk != null && adSdk.isRewardVideoAdReady();
    }

    public void showFullScreenVideoAd(Activity activity, BaseFullScreenVideoAd.AdListener listener) {
        if (adSdk == null) {
            listener.onClose(-9999);
        } else {
            adSdk.showFullScreenVideoAd(activity, adPosId(AdType.FullScreenVideoAd), listener);
        }
    }

    public void showInterstitialAd(Activity activity) {
        if (adSdk != null) {
            adSdk.showInterstitialAd(activity, adPosId(AdType.InterstitialAd));
        }
    }

    public void showBanner(Activity activity, int x, int y, int width, int height) {
        if (adSdk != null) {
            adSdk.showBannerAd(x, y, width, height);
        }
    }

    public void hideBanner() {
        if (adSdk != null) {
            adSdk.hideBanner();
        }
    }

    public void showNativeAd(Activity activity, int x, int y, int width, int height) {
        if (adSdk != null) {
            adSdk.showNativeAd(x, y, width, height);
        }
    }

    public void hideNativeAd() {
        if (adSdk != null) {
            adSdk.hideNativeAd();
        }
    }
}

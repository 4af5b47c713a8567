/*
 * Drives each ad type through the Proxy calls the game engines use, against the GroMore SDK set up
 * by the first launch. Results are checked in the messages sent to Unity and to the JS bridge, in
 * views and dialogs, and in logged events. Most tests first call idle() to run the main-thread
 * work queued during setup, such as the ad loads, before showing anything. Several tests read
 * private fields such as mBannerAd and mAd by reflection, so renaming those fields breaks them.
 */
package com.velvabex;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.bytedance.msdk.api.fullVideo.TTFullVideoAd;
import com.bytedance.msdk.api.interstitial.TTInterstitialAd;
import com.bytedance.msdk.api.interstitial.TTInterstitialAdLoadCallback;

import com.velvabex.admanager.AdManager;
import com.velvabex.admanager.BaseAdSdk;
import com.velvabex.admanager.model.AdPlatform;
import com.velvabex.admanager.model.AdType;
import com.velvabex.adtracking.AdTracking;
import com.velvabex.game.Proxy;
import com.velvabex.gromore.GroMoreFullScreenVideoAd;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class AdsTest extends GameTestBase {
    private BaseAdSdk sdk;

    /** The first launch up to the permission result, which sets up GroMore from the server config. */
    @Before
    public void startGame() {
        launch();
        agreeAndGrant();
        // getAdSdk is non-null only once the permission result has set ads up; LaunchTest shows it
        // stays null when AdAppId is empty.
        sdk = AdManager.getInstance().getAdSdk(AdPlatform.GroMore);
    }

    @Test
    public void rewardVideoReportsItsResultAndErrsWhenNotReady() throws Exception {
        // This call comes before any ad is ready, so errorCode 1 goes to both Unity and the JS
        // bridge, and a toast is shown as well.
        Proxy.showRewardVideoAd("Game", "OnReward");
        assertEquals("Game OnReward {\"errorCode\":1,\"errorMsg\":\"没有合适的广告\"}", lastUnityMessage());
        assertEquals("velvabex_android_proxy.callCallback(\"OnReward\",{\"errorCode\":1,\"errorMsg\":\"没有合适的广告\"})", lastScript());
        assertEquals("暂时没有合适的广告，请稍后再试", ShadowToast.getTextOfLatestToast());

        // AdTracking is initialised with a user id here so that the payment report awaited at the
        // end of the test can be logged.
        AdTracking.initSDK(RuntimeEnvironment.getApplication(), new AdTracking.ConfigBuilder().setUserId("u-13").build());
        // waitUntil keeps idling the main looper and sleeping, for roughly five seconds at most,
        // until the ad reports ready.
        waitUntil(Proxy::isRewardVideoAdReady);
        Proxy.showRewardVideoAd("Game", "OnReward");
        waitUntil(() -> lastUnityMessage().contains("\"shown\":true"));
        // Strips the "Game OnReward " prefix that lastUnityMessage joins in front of the JSON,
        // leaving only the result object.
        JSONObject result = new JSONObject(lastUnityMessage().substring("Game OnReward ".length()));
        assertTrue(result.getBoolean("reward"));
        assertTrue(result.getInt("ecpm") >= 100);
        // The JS bridge must receive the same result object as Unity, wrapped in a callCallback
        // call.
        assertEquals("velvabex_android_proxy.callCallback(\"OnReward\"," + result + ")", lastScript());
        waitUntil(() -> logged("AdTracking", "上报付费：0"));
    }

    @Test
    public void fullScreenVideoSendsItsEcpm() {
        idle();
        Proxy.showFullScreenVideoAd("Game", "OnFull");
        idle();
        assertTrue(lastUnityMessage().matches("Game OnFull \\{\"ecpm\":\\d+}"));
        // Removing every non-digit leaves only the ecpm, because "Game" and "OnFull" contain no
        // digits; for example Game OnFull {"ecpm":250} becomes 250.
        String ecpm = lastUnityMessage().replaceAll("\\D", "");
        // The no-argument overload reports to the Cocos JS callback instead of Unity, with the
        // ecpm of the earlier show.
        Proxy.showFullScreenVideoAd();
        idle();
        assertTrue(org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge.evaluated.contains(
                "if(GA.invokeFullScreenVideoAdPlayCallback){GA.invokeFullScreenVideoAdPlayCallback(" + ecpm + ")}"));
    }

    @Test
    public void bannerShowsFromJsonOrNumbersAndHides() throws Exception {
        idle();
        // The container is reached through two private fields; after loading it stays INVISIBLE
        // until a show call.
        View banner = (View) field(field(sdk, "mBannerAd"), "mAdContainer");
        assertEquals(View.INVISIBLE, banner.getVisibility());
        // Zero width and height in the JSON still make the banner visible.
        Proxy.showBanner("{\"offsetX\":0,\"offsetY\":20,\"width\":0,\"height\":0}");
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(logged("MobclickAgent", "广告收益", "type=BannerAd"));
        Proxy.hideBanner();
        assertEquals(View.INVISIBLE, banner.getVisibility());
        // The numeric overload takes the JSON values as plain arguments in the order offsetX,
        // offsetY, width, height.
        Proxy.showBannerAd(0, 0, 300, 75);
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    @Test
    public void nativeAdShowsAtItsPlaceFromJsonOrNumbersAndHides() throws Exception {
        idle();
        View container = (View) field(field(sdk, "mNativeAd"), "mAdContainer");
        Proxy.showNativeAd("{\"offsetX\":30,\"offsetY\":40,\"width\":300,\"height\":200}");
        View ad = (View) field(field(sdk, "mNativeAd"), "mAdView");
        assertEquals(View.VISIBLE, container.getVisibility());
        // offsetY becomes translationY and width becomes the layout width, so the ad is placed by
        // translation inside its container.
        assertEquals(40f, ad.getTranslationY(), 0);
        assertEquals(300, ad.getLayoutParams().width);
        Proxy.hideNativeAd();
        assertEquals(View.INVISIBLE, container.getVisibility());
        // The first argument, 5, becomes translationX 5 on the same view read before hiding, so
        // the ad view is reused between shows.
        Proxy.showNativeAd(5, 6, 100, 50);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(5f, ad.getTranslationX(), 0);
    }

    @Test
    public void interstitialShowsOverTheGameAndCanShowAgainAfterClosing() {
        idle();
        Proxy.showInterstitialAd();
        // The dialog is read straight after the call, so it is created synchronously; it is only
        // asserted to be showing after idle().
        Dialog ad = ShadowDialog.getLatestDialog();
        idle();
        assertTrue(ad.isShowing());
        assertTrue(logged("MobclickAgent", "广告展示", "type=InterstitialAd"));
        ad.dismiss();
        idle();
        Proxy.showInterstitialAd();
        // Each show needs a new dialog: after the first is dismissed, the next show must load and
        // show another one rather than reuse it or block.
        assertNotSame(ad, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void interstitialShowFailureOrAnUnpricedShowDoesNotBlockTheNextShow() throws Exception {
        idle();
        // An activity that is already finishing makes this interstitial show fail; the rest of the
        // test checks that the failure does not stop a later show.
        Activity closing = Robolectric.buildActivity(Activity.class).create().get();
        closing.finish();
        AdManager.getInstance().showInterstitialAd(closing);
        idle();

        Object ad = field(sdk, "mInterstitialAd");
        // This ad returns an empty price string from getPreEcpm.
        TTInterstitialAd unpriced = new TTInterstitialAd(game, "9460000") {
            @Override
            public String getPreEcpm() {
                return "";
            }
        };
        // Replaces the ad inside the manager's wrapper by reflection, then loads it with the
        // wrapper as its own load callback, so the wrapper takes a loaded ad that has no price.
        Field mAd = ad.getClass().getDeclaredField("mAd");
        mAd.setAccessible(true);
        mAd.set(ad, unpriced);
        unpriced.loadAd(null, (TTInterstitialAdLoadCallback) ad);
        idle();
        Proxy.showInterstitialAd();
        idle();
        // A revenue event is still logged for a show whose price string was empty.
        assertTrue(logged("MobclickAgent", "广告收益", "type=InterstitialAd"));
    }

    @Test
    public void fullScreenVideoClosesForTheGameWhenItsPlaybackErrsOrItsShowFails() throws Exception {
        idle();
        GroMoreFullScreenVideoAd ad = (GroMoreFullScreenVideoAd) field(sdk, "mFullScreenVideoAd");
        Proxy.showFullScreenVideoAd("Game", "OnError");
        // Calls the wrapper's video-error callback directly while a show is under way, to make
        // playback fail.
        ad.onVideoError();
        idle();
        assertTrue(lastUnityMessage().startsWith("Game OnError"));
        // After the error the wrapper already holds a new mAd; advancing the main clock by 11
        // seconds must leave that same object in place, so the error schedules no further reload.
        Object reloaded = field(ad, "mAd");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertSame(reloaded, field(ad, "mAd"));

        // Finishing the game activity makes the next show fail; the game is still answered through
        // OnFail, and the loaded ad stays ready.
        game.finish();
        Proxy.showFullScreenVideoAd("Game", "OnFail");
        idle();
        assertTrue(lastUnityMessage().startsWith("Game OnFail"));
        assertTrue(((TTFullVideoAd) field(ad, "mAd")).isReady());
    }

    @Test
    public void groMoreLoadsEveryTypeAndInitAdReplacesTheOldAd() throws Exception {
        idle();
        for (AdType type : new AdType[]{AdType.RewardVideoAd, AdType.FullScreenVideoAd, AdType.BannerAd, AdType.InterstitialAd, AdType.NativeAd}) {
            // Every type is loaded at launch with the same ad position id, and each load is logged
            // as a MobclickAgent event naming its type.
            assertTrue(type.name(), logged("MobclickAgent", "广告加载", "type=" + type.name(), "adPosId=9460000"));
        }
        Object oldBanner = field(sdk, "mBannerAd");
        View oldContainer = (View) field(oldBanner, "mAdContainer");
        // initNextAd replaces the banner object and detaches the old container from its parent, so
        // only the new banner stays in the view tree.
        AdManager.getInstance().initNextAd(AdType.BannerAd, game);
        assertNotSame(oldBanner, field(sdk, "mBannerAd"));
        assertNull(oldContainer.getParent());
        idle();
        Proxy.showBanner(0, 0, 0, 0);
        assertEquals(View.VISIBLE, ((View) field(field(sdk, "mBannerAd"), "mAdContainer")).getVisibility());
        // After the interstitial is re-initialised, it must still be able to show once loading
        // finishes.
        AdManager.getInstance().initNextAd(AdType.InterstitialAd, game);
        idle();
        Proxy.showInterstitialAd();
        idle();
        assertTrue(logged("MobclickAgent", "广告展示", "type=InterstitialAd"));
    }
}

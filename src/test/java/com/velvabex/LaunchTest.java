/*
 * Covers the launch of the example game: the app-wide config, the connect dialog and its retry,
 * the orientation advice, the agreement dialog with its links and its refusal, the permission
 * result that sets up ads and the splash, the update offer, the back button and the OAID fallback.
 * Many tests turn on the UserAgreement flag in MMKV. Without it the agreement dialog comes first;
 * with it the permission request follows at once.
 */
package com.velvabex;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.velvabex.admanager.AdManager;
import com.velvabex.admanager.model.AdPlatform;
import com.velvabex.example.GameActivity;
import com.velvabex.game.Proxy;
import com.velvabex.gameenginehelper.GameEngineHelper;
import com.velvabex.gamelauncher.KApplication;
import com.velvabex.gamelauncher.R;
import com.velvabex.gamelauncher.WebViewActivity;
import com.velvabex.kutils.KConfig;
import com.velvabex.netutils.HttpUtils;
import com.velvabex.xiaomigamecenter.XiaomiGameCenter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends GameTestBase {

    @Test
    public void appStartSetsUpTheProcessOnce() {
        assertEquals("velvabex_demo", KConfig.getAppId());
        assertEquals("umeng_demo_key", KConfig.getString("UMengAppKey", ""));
        assertEquals("AndroidOfficial", KConfig.getString("DistributionChannel", ""));
        assertEquals("游戏", KConfig.getString("AppName", ""));
        assertEquals("com.velvabex.gamelauncher", KConfig.getString("AppPackageName", ""));
        // OpenId must look like a 36-character lowercase UUID.
        assertTrue(KConfig.getString("OpenId", "").matches("[0-9a-f-]{36}"));
        assertTrue(logged("UMConfigure", "preInit umeng_demo_key"));

        // A second KApplication.onCreate must not reload the config over the changed value, so the
        // start-up setup happens once per process.
        KConfig.setString("AppName", "changed");
        KApplication.onCreate(RuntimeEnvironment.getApplication(), KApplication.EngineType.Unity, true);
        assertEquals("changed", KConfig.getString("AppName", ""));
    }

    @Test
    public void gameScreenShowsAdviceAndOffersOnlyReconnectWhileTheServerIsDown() {
        // Port 1 on localhost makes the connect request fail, which leads to the 提示 dialog.
        System.setProperty(HttpUtils.SERVER_PROPERTY, "http://127.0.0.1:1");
        launch();
        assertEquals(game.getString(R.string.game_advice_portrait), ((TextView) game.findViewById(R.id.game_advice)).getText().toString());
        // The first dialog shown is the connecting message, which comes before the failure dialog.
        assertEquals("连接游戏服务器", shadowOf((AlertDialog) ShadowDialog.getShownDialogs().get(0)).getMessage().toString());

        AlertDialog failed = dialog("提示");
        // The failure dialog offers only its positive retry button; the negative button is GONE.
        assertEquals(View.GONE, failed.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        // The property is restored before the click, so the retry reaches the server and the
        // launch goes on to the agreement dialog.
        System.setProperty(HttpUtils.SERVER_PROPERTY, server.getAddress());
        click(failed, AlertDialog.BUTTON_POSITIVE);
        dialog("用户协议与隐私政策");
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeScreenShowsLandscapeAdvice() {
        launch();
        assertEquals(game.getString(R.string.game_advice_landscape), ((TextView) game.findViewById(R.id.game_advice)).getText().toString());
    }

    @Test
    public void agreementLinksOpenTheirPagesAndConsentIsKept() {
        launch();
        AlertDialog agreement = dialog("用户协议与隐私政策");
        Spanned text = (Spanned) ((TextView) agreement.findViewById(android.R.id.message)).getText();
        // The links are ClickableSpans in the message, the user agreement first and the privacy
        // policy second; null is accepted as the clicked widget.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals("《用户协议》", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        links[0].onClick(null);
        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://docs.example:6081/yhxy.html", page.getStringExtra("URL"));
        // Builds the page activity from the started intent to check that WebViewActivity loads the
        // URL extra into the WebView that is the first child of its content view.
        WebViewActivity pageActivity = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        WebView web = (WebView) ((ViewGroup) pageActivity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://docs.example:6081/yhxy.html", shadowOf(web).getLastLoadedUrl());
        links[1].onClick(null);
        assertEquals("https://docs.example:6081/yszc.html", shadowOf(game).getNextStartedActivity().getStringExtra("URL"));

        click(agreement, AlertDialog.BUTTON_POSITIVE);
        // Agreeing stores the flag in MMKV and requests 9 permissions in one call.
        assertTrue(KConfig.getMMKV().getBoolean("UserAgreement", false));
        assertEquals(9, shadowOf(game).getLastRequestedPermission().requestedPermissions.length);

        // Statics are reset only after the test, so a second launch within it finds the flag set,
        // goes straight to the permission request and never shows the agreement dialog.
        GameActivity second = launch();
        waitUntil(() -> shadowOf(second).getLastRequestedPermission() != null);
        assertNull(find("用户协议与隐私政策"));
    }

    @Test
    public void refusingTheAgreementExits() {
        launch();
        AlertDialog agreement = dialog("用户协议与隐私政策");
        // System.exit is turned into a SecurityException so the refusal can be observed without
        // ending the JVM. The empty checkPermission allows every other check, including the one
        // for installing this manager.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            click(agreement, AlertDialog.BUTTON_NEGATIVE);
            fail("did not exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Removed in finally so the manager never outlives this test, whether or not the exit
            // happened.
            System.setSecurityManager(null);
        }
        // Refusing finishes the activity, exits with status 0 and leaves the flag unset.
        assertTrue(game.isFinishing());
        assertFalse(KConfig.getMMKV().getBoolean("UserAgreement", false));
    }

    @Test
    public void permissionResultSetsUpAdsAndShowsTheSplashOnLaterLaunches() {
        // Setting the flag beforehand skips the agreement dialog and makes this a later launch, on
        // which the splash ad is shown.
        KConfig.getMMKV().putBoolean("UserAgreement", true);
        launch();
        waitUntil(() -> shadowOf(game).getLastRequestedPermission() != null);
        // The permission result is delivered by hand; the ad setup and the splash follow it, and
        // the splash is awaited.
        GameEngineHelper.onRequestPermissionsResult(100, new String[0], new int[0]);
        waitUntil(KApplication::isSplashShown);

        assertNotNull(AdManager.getInstance().getAdSdk(AdPlatform.GroMore));
        assertTrue(logged("MobclickAgent", "广告展示", "type=SplashAd"));
        assertTrue(lastScript().contains("velvabex_android_proxy.setSplashAdEnd()"));
        assertEquals(View.GONE, game.findViewById(R.id.game_advice).getVisibility());
    }

    @Test
    public void withoutAdConfigTheLaunchStillGoesOn() {
        KConfig.getMMKV().putBoolean("UserAgreement", true);
        launch();
        waitUntil(() -> shadowOf(game).getLastRequestedPermission() != null);
        // AdAppId is emptied after launch but before the permission result, so GroMore is never
        // set up, yet the splash step is already done when the call returns.
        KConfig.setString("AdAppId", "");
        GameEngineHelper.onRequestPermissionsResult(100, new String[0], new int[0]);
        assertTrue(KApplication.isSplashShown());
        assertNull(AdManager.getInstance().getAdSdk(AdPlatform.GroMore));

        // With no ad SDK the full-screen video sends nothing to Unity, while the reward video
        // still answers errorCode 1, with a different message from the not-ready case.
        Proxy.showFullScreenVideoAd("Game", "OnFull");
        assertEquals("", lastUnityMessage());
        Proxy.showRewardVideoAd("Game", "OnReward");
        assertEquals("Game OnReward {\"errorCode\":1,\"errorMsg\":\"未配置广告\"}", lastUnityMessage());
    }

    @Test
    public void firstLaunchSkipsTheSplashAdAndANewerVersionOffersItsDownload() {
        launch();
        agreeAndGrant();
        // The server reports version 1.1.0, which triggers the update dialog. On this first launch
        // no splash ad is logged, yet isSplashShown is still true.
        AlertDialog update = dialog("发现新版本 1.1.0");
        assertTrue(KApplication.isSplashShown());
        assertFalse(logged("MobclickAgent", "type=SplashAd"));

        // Accepting the update starts ACTION_VIEW on the APK link.
        click(update, AlertDialog.BUTTON_POSITIVE);
        Intent download = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("https://download.example/velvabex/game-1.1.0.apk", download.getDataString());
    }

    @Test
    public void backButtonShowsTheGameCenterExitDialog() {
        launch();
        game.onBackPressed();
        // exitFrom records the activity handed to the Xiaomi game center exit call by
        // onBackPressed.
        assertSame(game, XiaomiGameCenter.exitFrom);
    }

    @Test
    public void oaidReusesTheStoredIdElseFallsBackToARandomUuid() {
        Application app = RuntimeEnvironment.getApplication();
        String[] got = new String[1];
        // A stored OpenId is passed to the callback unchanged.
        KConfig.setString("OpenId", "stored-id");
        KApplication.getOAID(app, id -> got[0] = id);
        assertEquals("stored-id", got[0]);

        KConfig.setString("OpenId", "");
        KApplication.getOAID(app, id -> got[0] = id);
        // An empty OpenId falls back to a random UUID, matched as 8 hex digits followed by 27
        // characters, which makes 36 in all.
        assertTrue(got[0].matches("[0-9a-f]{8}-[0-9a-f-]{27}"));
    }
}

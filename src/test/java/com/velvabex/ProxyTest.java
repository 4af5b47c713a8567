/*
 * Drives the static bridge calls on Proxy under Robolectric and checks what each one visibly does:
 * vibrator durations, toasts, clipboard text, dialogs, scripts handed to the Cocos2d-x JavaScript
 * bridge, replies sent toward Unity, and AdTracking log lines. Most tests first call launch so
 * Proxy has a game activity to act on. The two tests that skip it call Proxy with no activity.
 * Login and the Oppo ad calls also depend on the agree-and-grant step, which releases replies that
 * are held until it runs.
 */
package com.velvabex;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.View;

import com.velvabex.adtracking.AdTracking;
import com.velvabex.game.Proxy;
import com.velvabex.gamelauncher.KApplication;
import com.velvabex.gamelauncher.R;
import com.velvabex.kutils.KConfig;
import com.velvabex.oppogamecenter.GameCenter;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ProxyTest extends GameTestBase {

    @Test
    public void vibrateShortLongAndForMilliseconds() {
        launch();
        // The vibrator shadow keeps only the duration of the latest request, so each assertion
        // checks the call just before it: 15 ms for short, 400 ms for long, and the argument as
        // given for vibrate.
        Vibrator vibrator = (Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE);
        Proxy.vibrateShort();
        assertEquals(15, shadowOf(vibrator).getMilliseconds());
        Proxy.vibrateLong();
        assertEquals(400, shadowOf(vibrator).getMilliseconds());
        Proxy.vibrate(70);
        assertEquals(70, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void toastShowsPlainTextOrTheTitleOfAJsonMessage() {
        launch();
        Proxy.showToast("你好");
        assertEquals("你好", ShadowToast.getTextOfLatestToast());
        // A message that parses as JSON is shown by its title field, and an icon of none leaves
        // that text unchanged.
        Proxy.showToast("{\"title\":\"标题\",\"icon\":\"none\"}");
        assertEquals("标题", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clipboardSetThenGet() {
        launch();
        // An untouched clipboard reads as an empty string, not null.
        assertEquals("", Proxy.getClipboardData());
        Proxy.setClipboardData("邀请码 42");
        assertEquals("邀请码 42", Proxy.getClipboardData());
        ((ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newRawUri("image", Uri.parse("content://media/1")));
        // A primary clip holding a raw URI instead of text also reads as empty.
        assertEquals("", Proxy.getClipboardData());
    }

    @Test
    public void loadingDialogShowsAndHides() {
        launch();
        Proxy.showLoading("加载中");
        // The loading indicator is an AlertDialog whose message is the text given to showLoading.
        AlertDialog loading = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("加载中", shadowOf(loading).getMessage().toString());
        Proxy.hideLoading();
        // hideLoading dismisses the same dialog instance that showLoading opened.
        assertFalse(loading.isShowing());
    }

    @Test
    public void exitDialogAsksFirstAndCancelKeepsPlaying() {
        launch();
        Proxy.exitApplication();
        // exitApplication does not finish at once. It opens a confirm dialog titled 提示 whose
        // positive button carries the exit action.
        AlertDialog exit = dialog("提示");
        assertEquals("退出游戏？", shadowOf(exit).getMessage().toString());
        assertEquals("退出游戏", exit.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // The negative button only closes the dialog and leaves the activity running.
        click(exit, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(exit.isShowing());
        assertFalse(game.isFinishing());
    }

    @Test
    public void unityLoginAnswersAfterTheSplashAndHideSplashLoadingHidesTheOverlay() throws Exception {
        resetStatics();
        // The application is initialised for the Unity engine before launch, so login answers as a
        // Unity message rather than a script callback.
        KApplication.onCreate(RuntimeEnvironment.getApplication(), KApplication.EngineType.Unity, true);
        launch();
        Proxy.login("Launcher", "OnLogin");
        // Before the splash agreement is accepted, the login reply is held back and nothing has
        // been sent.
        assertEquals("", lastUnityMessage());
        agreeAndGrant();
        // Once the agreement is accepted, the reply is the object name, the method name and the
        // stored OpenId joined by spaces.
        assertEquals("Launcher OnLogin " + KConfig.getString("OpenId", ""), lastUnityMessage());
        assertEquals(View.VISIBLE, game.findViewById(R.id.game_advice).getVisibility());

        Proxy.hideSplashLoading();
        // idle runs the queued main-looper work, so the overlay is checked after the hide has
        // taken effect.
        idle();
        assertEquals(View.GONE, game.findViewById(R.id.game_advice).getVisibility());
    }

    @Test
    public void scriptLoginCallsBackOnceAnOpenIdExists() {
        launch();
        Proxy.login("onOk", "onFail", "onDone");
        // The reply arrives later, so the test polls until onDone is the last script. onOk has
        // gone out before it, with the OpenId as code.
        waitUntil(() -> lastScript().equals("velvabex_android_proxy.callCallback(\"onDone\")"));
        assertTrue(org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge.evaluated.contains(
                "velvabex_android_proxy.callCallback(\"onOk\",{\"code\":\"" + KConfig.getString("OpenId", "") + "\"})"));
    }

    @Test
    public void screenSizeSystemInfoLaunchOptionsAndPackageName() throws Exception {
        launch();
        // Fetches the launch-time agreement dialog by its title without answering it.
        dialog("用户协议与隐私政策");
        DisplayMetrics metrics = game.getResources().getDisplayMetrics();
        Proxy.getScreenSize("Game", "OnSize");
        // The size reply is JSON with height before width, both in pixels from the display
        // metrics.
        assertEquals("Game OnSize {\"height\":" + metrics.heightPixels + ",\"width\":" + metrics.widthPixels + "}", lastUnityMessage());

        JSONObject info = new JSONObject(Proxy.getSystemInfoSync());
        assertEquals("游戏", info.getString("appName"));
        assertEquals(metrics.widthPixels, info.getInt("windowWidth"));
        assertEquals("AndroidOfficial", info.getString("distributionChannel"));

        // A Channel value stored in KConfig appears as channel in the launch-options query, next
        // to the appId.
        KConfig.setString("Channel", "pack7");
        JSONObject query = new JSONObject(Proxy.getLaunchOptionsSync()).getJSONObject("query");
        assertEquals("pack7", query.getString("channel"));
        assertEquals("velvabex_demo", query.getString("appId"));
        assertEquals("com.velvabex.gamelauncher", Proxy.getPackageName());
    }

    @Test
    public void modalCallsBackWithConfirmOrCancel() {
        launch();
        Proxy.showModal("领取奖励", "确定领取？", "领取", "取消", "onModal");
        click(dialog("领取奖励"), AlertDialog.BUTTON_POSITIVE);
        // Modal replies pass two booleans, confirm then cancel. The positive button gives
        // true,false and the negative button false,true.
        assertEquals("velvabex_android_proxy.callCallback(\"onModal\",true,false)", lastScript());
        Proxy.showModal("领取奖励", "确定领取？", "领取", "取消", "onModal");
        click(dialog("领取奖励"), AlertDialog.BUTTON_NEGATIVE);
        assertEquals("velvabex_android_proxy.callCallback(\"onModal\",false,true)", lastScript());
    }

    @Test
    public void callJSCallbackWritesEachArgumentForm() throws Exception {
        // After the callback name, strings are quoted, numbers and booleans are written bare, and
        // a JSONObject is written as its JSON text.
        Proxy.callJSCallback("cb", new Object[]{"s", 3, 1.5, false, new JSONObject("{\"a\":1}")});
        assertEquals("velvabex_android_proxy.callCallback(\"cb\",\"s\",3,1.5,false,{\"a\":1})", lastScript());
        // A null argument array yields the call with the name alone.
        Proxy.callJSCallback("cb", null);
        assertEquals("velvabex_android_proxy.callCallback(\"cb\")", lastScript());
    }

    @Test
    public void keyActionIsReportedOnlyAfterTrackingStarts() {
        launch();
        Proxy.reportKeyAction("level5");
        idle();
        // Before AdTracking.initSDK, a key action leaves no report line.
        assertFalse(logged("AdTracking", "上报关键行为"));

        AdTracking.initSDK(RuntimeEnvironment.getApplication(), new AdTracking.ConfigBuilder().setDeviceId("dev-23").setUserId("u-23").build());
        Proxy.reportKeyAction("level5");
        // The first report after init logs 上报关键行为：0, and the second logs 1.
        waitUntil(() -> logged("AdTracking", "上报关键行为：0"));
        // The report URL carries the device id as oaid, the user id as uid, event_type 25 and the
        // key action.
        assertTrue(logged("AdTracking", "上报链接:", "oaid=dev-23&uid=u-23&event_type=25&key_action=level5"));
        Proxy.reportKeyAction("level5");
        waitUntil(() -> logged("AdTracking", "上报关键行为：1"));
    }

    @Test
    public void oppoNativeAdCallsDoNothingWithoutAnOppoAdSdk() {
        launch();
        agreeAndGrant();
        idle();
        // Takes the script count first, so any script sent by the Oppo native-ad calls below would
        // change the total.
        int scripts = org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge.evaluated.size();
        Proxy.loadOppoNative("onNative");
        Proxy.reportOppoNativeAdShow("n1");
        Proxy.reportOppoNativeAdClick("n1");
        Proxy.closeOppoNativeAd("n1");
        idle();
        assertEquals(scripts, org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge.evaluated.size());
    }

    @Test
    public void jumpLeisureSubjectGoesToTheOppoGameCenter() {
        // Runs without launch. The GameCenter test double records the jump in its static flag.
        Proxy.jumpLeisureSubject();
        assertTrue(GameCenter.jumped);
    }
}

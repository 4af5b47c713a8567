/*
 * Static entry points for the game's script layer: vibration, toasts, clipboard, ads, dialogs,
 * system and launch info, login and tracking. Results go back to the engine in two ways.
 * GameEngineHelper.sendUnityMessage takes a target object and method name, and callJSCallback
 * builds a JavaScript call run through GameEngineHelper.runJSCode. Some methods use both for the
 * same event. The class keeps no state of its own: each call looks up the current game activity
 * through GameEngineHelper, and user data such as OpenId, UserId and channels is read from or
 * written to KConfig.
 */
package com.velvabex.game;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.velvabex.admanager.AdManager;
import com.velvabex.admanager.BaseAdSdk;
import com.velvabex.admanager.ad.BaseFullScreenVideoAd;
import com.velvabex.admanager.ad.BaseRewardVideoAd;
import com.velvabex.admanager.model.AdPlatform;
import com.velvabex.adtracking.AdTracking;
import com.velvabex.gameenginehelper.GameEngineHelper;
import com.velvabex.gamelauncher.KApplication;
import com.velvabex.gamelauncher.PlayerCheck;
import com.velvabex.kutils.KConfig;
import com.velvabex.logutils.KLog;
import com.kongzue.dialogx.dialogs.MessageDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class Proxy {

    /**
     * The int is widened to the long duration taken by Vibrator.vibrate(long). The short and long
     * presets below pass 15 and 400 ms.
     */
    public static void vibrate(int milliseconds) {
        Vibrator vibrator = (Vibrator) GameEngineHelper.getGameActivity().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(milliseconds);
    }

    public static void vibrateShort() {
        vibrate(15);
    }

    public static void vibrateLong() {
        vibrate(400);
    }

    public static void showToast(String msg) {
        GameEngineHelper.getGameActivity().runOnUiThread(() -> {
            // Text starting with "{" is parsed as JSON and only its "title" is shown, so
            // '{"title":"Saved"}' shows "Saved". Malformed JSON or a missing title prints the
            // stack trace and shows no toast.
            if (msg.startsWith("{")) {
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    String title = jsonObject.getString("title");
                    // This already runs on the UI thread, where runOnUiThread executes the action
                    // at once.
                    GameEngineHelper.getGameActivity().runOnUiThread(() -> {
                        Toast toast = Toast.makeText(GameEngineHelper.getGameActivity(), null, Toast.LENGTH_SHORT);
                        toast.setText(title);
                        toast.show();
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast toast = Toast.makeText(GameEngineHelper.getGameActivity(), null, Toast.LENGTH_SHORT);
                toast.setText(msg);
                toast.show();
            }
        });
    }

    public static void setClipboardData(String value) {
        ClipboardManager clipboard = (ClipboardManager) GameEngineHelper.getGameActivity().getSystemService(Context.CLIPBOARD_SERVICE);

        // "simple text" is only the clip's label; value is the copied content.
        ClipData clip = ClipData.newPlainText("simple text", value);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * Returns "" when the clipboard is empty. Only the first item is read, and an item without
     * text (a URI or an intent) also gives "".
     */
    public static String getClipboardData() {
        ClipboardManager clipboard = (ClipboardManager) GameEngineHelper.getGameActivity().getSystemService(Context.CLIPBOARD_SERVICE);

        ClipData clip = clipboard.getPrimaryClip();
        if (clip != null && clip.getItemCount() > 0) {
            ClipData.Item item = clip.getItemAt(0);
            return item.getText() == null ? "" : item.getText().toString();
        }
        return "";
    }

    /**
     * options must hold integer keys offsetX, offsetY, width and height, e.g.
     * {"offsetX":0,"offsetY":100,"width":300,"height":200}. A parse error or missing key is
     * swallowed and no ad is shown.
     */
    public static void showNativeAd(String options) {
        KLog.d("Proxy", "try to show native ad %s", options);
        try {
            JSONObject jsonObject = new JSONObject(options);
            AdManager.getInstance().showNativeAd(GameEngineHelper.getGameActivity(),
                    jsonObject.getInt("offsetX"),
                    jsonObject.getInt("offsetY"),
                    jsonObject.getInt("width"),
                    jsonObject.getInt("height"));
        } catch (Exception e) {
        }
    }

    public static void showNativeAd(int offsetX, int offsetY, int width, int height) {
        KLog.d("Proxy", "show native ad x:%d y:%d width:%d height:%d", offsetX, offsetY, width, height);
        AdManager.getInstance().showNativeAd(GameEngineHelper.getGameActivity(), offsetX, offsetY, width, height);
    }

    public static void hideNativeAd() {
        KLog.d("Proxy", "try to hide native ad");
        AdManager.getInstance().hideNativeAd();
    }

    public static void showInterstitialAd() {
        AdManager.getInstance().showInterstitialAd(GameEngineHelper.getGameActivity());
    }

    public static void showLoading(String tips) {
        WaitDialog.show(tips);
    }

    public static void hideLoading() {
        WaitDialog.dismiss();
    }

    public static void hideSplashLoading() {
        KLog.d("Proxy", "hideSplashLoading");
        // Marks the Unity game as loaded in KApplication; no dialog is touched here.
        KApplication.setUnityGameLoaded(true);
    }

    public static void exitApplication() {
        // Without a game activity the call does nothing. Confirming finishes every activity in the
        // task and then ends the process.
        if (GameEngineHelper.getGameActivity() != null) {
            MessageDialog.build().setTitle("提示").setMessage("退出游戏？")
                    .setOkButton("退出游戏").setCancelButton("继续游戏")
                    .setOkButtonClickListener((dialog, v) -> {
                        GameEngineHelper.getGameActivity().finishAffinity();
                        System.exit(0);
                        return false;
                    }).setCancelButtonClickListener((dialog, v) -> false)
                    .show();
        }
    }

    public static void jumpLeisureSubject() {
        KLog.d("Proxy", "jumpLeisureSubject");
        KApplication.jumpLeisureSubject();
    }

    /**
     * Same option format and silent failure as showNativeAd(String).
     */
    public static void showBanner(String options) {
        KLog.d("Proxy", "show banner ad : " + options);
        try {
            JSONObject jsonObject = new JSONObject(options);
            AdManager.getInstance().showBanner(GameEngineHelper.getGameActivity(),
                    jsonObject.getInt("offsetX"),
                    jsonObject.getInt("offsetY"),
                    jsonObject.getInt("width"),
                    jsonObject.getInt("height"));
        } catch (Exception e) {
        }
    }

    public static void showBanner(int offsetX, int offsetY, int width, int height) {
        KLog.d("Proxy", "show banner ad x:%d y:%d width:%d height:%d", offsetX, offsetY, width, height);
        AdManager.getInstance().showBanner(GameEngineHelper.getGameActivity(), offsetX, offsetY, width, height);
    }

    /**
     * Same behaviour as showBanner(int, int, int, int).
     */
    public static void showBannerAd(int offsetX, int offsetY, int width, int height) {
        KLog.d("Proxy", "show banner ad x:%d y:%d width:%d height:%d", offsetX, offsetY, width, height);
        AdManager.getInstance().showBanner(GameEngineHelper.getGameActivity(), offsetX, offsetY, width, height);
    }

    public static void hideBanner() {
        AdManager.getInstance().hideBanner();
    }

    public static void showRewardVideoAd(String sendUnityObject, String sendUnityMethod) {
        KLog.d("Proxy", "try to show reward video ad.");
        AdManager.getInstance().showRewardVideoAd(GameEngineHelper.getGameActivity(), new BaseRewardVideoAd.AdListener() {
            @Override
            public void onLoad() {

            }

            @Override
            public void onShow() {

            }

            @Override
            public void onClose(boolean isShow, boolean isRewarded, int errorCode, String errorMsg, int ecpm) {
                // Result sent back: {"shown":…,"reward":…,"errorCode":…,"errorMsg":…,"ecpm":…}.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("shown", isShow);
                    jsonObject.put("reward", isRewarded);
                    jsonObject.put("errorCode", errorCode);
                    jsonObject.put("errorMsg", errorMsg);
                    jsonObject.put("ecpm", ecpm);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // sendUnityMethod serves as both the JS callback name and the Unity method name,
                // so one result reaches whichever layer listens.
                callJSCallback(sendUnityMethod, new Object[]{jsonObject});
                GameEngineHelper.sendUnityMessage(sendUnityObject, sendUnityMethod, jsonObject.toString());
                // A granted reward is tracked as a purchase with order id "Video". AdTracking
                // drops it if it was never initialized.
                if (isRewarded) {
                    AdTracking.reportPurchase("Video", true);
                }
                if (!isShow) {
                    showToast("暂无合适的广告，请稍后再试");
                }
            }

            @Override
            public void onError(String msg) {
                // Errors use errorCode 1 with the SDK message and go through the same two channels
                // as onClose.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("errorCode", 1);
                    jsonObject.put("errorMsg", msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callJSCallback(sendUnityMethod, new Object[]{jsonObject});
                GameEngineHelper.sendUnityMessage(sendUnityObject, sendUnityMethod, jsonObject.toString());
                showToast("暂时没有合适的广告，请稍后再试");
            }
        });
    }

    public static boolean isRewardVideoAdReady() {
        return AdManager.getInstance().isRewardVideoAdReady();
    }

    public static void showFullScreenVideoAd(String sendUnityObject, String sendUnityMethod) {
        AdManager.getInstance().showFullScreenVideoAd(GameEngineHelper.getGameActivity(), new BaseFullScreenVideoAd.AdListener() {
            @Override
            public void onShow(int ecpm) {

            }

            @SuppressLint("DefaultLocale")
            @Override
            public void onClose(int ecpm) {
                // When ecpm equals -9999, Unity receives no message at all. Otherwise the payload
                // is e.g. {"ecpm":120} for ecpm 120.
                if (ecpm != -9999) {
                    GameEngineHelper.sendUnityMessage(sendUnityObject, sendUnityMethod, String.format("{\"ecpm\":%d}", ecpm));
                }
            }

            @Override
            public void onSkipped() {

            }

            @Override
            public void onClick() {

            }
        });
    }

    public static void showFullScreenVideoAd() {
        AdManager.getInstance().showFullScreenVideoAd(GameEngineHelper.getGameActivity(), new BaseFullScreenVideoAd.AdListener() {
            @SuppressLint("DefaultLocale")
            @Override
            public void onShow(int ecpm) {
                // The JS side is called only if GA.invokeFullScreenVideoAdPlayCallback exists, so
                // pages without it see no error. Reporting happens on show, not on close.
                GameEngineHelper.runJSCode(String.format("if(GA.invokeFullScreenVideoAdPlayCallback){GA.invokeFullScreenVideoAdPlayCallback(%d)}", ecpm));
            }

            @Override
            public void onClose(int ecpm) {

            }

            @Override
            public void onSkipped() {

            }

            @Override
            public void onClick() {

            }
        });
    }

    public static void getScreenSize(String sendUnityObject, String sendUnityMethod) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Sizes are in physical pixels from the activity's display metrics.
            DisplayMetrics metrics = GameEngineHelper.getGameActivity().getResources().getDisplayMetrics();
            int width = metrics.widthPixels;
            int height = metrics.heightPixels;
            jsonObject.put("height", height);
            jsonObject.put("width", width);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GameEngineHelper.sendUnityMessage(sendUnityObject, sendUnityMethod, jsonObject.toString());
    }

    public static String getSystemInfoSync() {
        JSONObject jsonObject = new JSONObject();
        try {
            DisplayMetrics metrics = GameEngineHelper.getGameActivity().getResources().getDisplayMetrics();
            int width = metrics.widthPixels;
            int height = metrics.heightPixels;

            // Several values are fixed rather than measured: pixelRatio 1, statusBarHeight 0, and
            // window sizes equal to the screen sizes. version is the integer API level.
            jsonObject.put("SDKVersion", "1.0.0");
            jsonObject.put("brand", Build.BRAND);
            jsonObject.put("model", Build.MODEL);
            jsonObject.put("pixelRatio", 1);
            jsonObject.put("platform", "Android");
            jsonObject.put("screenHeight", height);
            jsonObject.put("screenWidth", width);
            jsonObject.put("statusBarHeight", 0);
            jsonObject.put("system", "Android");
            jsonObject.put("version", Build.VERSION.SDK_INT);
            jsonObject.put("windowHeight", height);
            jsonObject.put("windowWidth", width);

            jsonObject.put("appName", KConfig.getString("AppName", ""));
            jsonObject.put("distributionChannel", KConfig.getString("DistributionChannel", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public static String getPackageName() {
        return KConfig.getString("AppPackageName", "");
    }

    public static void getWeChatOpenId(String successCallback) {
    }

    public static void getWeChatOpenId(String successCallback, String failCallback) {
    }

    /**
     * Builds a call to velvabex_android_proxy.callCallback(name, ...). Every parameter is preceded
     * by a comma, so the name always comes first. Strings are quoted without escaping. Other
     * objects, such as JSONObject, are inserted through toString, so they arrive as JS literals. A
     * null element would throw.
     */
    public static void callJSCallback(String name, Object[] params) {
        // With params {true, false} and name "cb", the code run is
        // velvabex_android_proxy.callCallback("cb",true,false).
        StringBuilder paramsStr = new StringBuilder();
        if (params != null) {
            for (Object param : params) {
                paramsStr.append(",");
                if (param instanceof String) {
                    paramsStr.append("\"");
                    paramsStr.append(param);
                    paramsStr.append("\"");
                } else if (param instanceof Number) {
                    paramsStr.append(param.toString());
                } else if (param instanceof Boolean) {
                    boolean value = (boolean) param;
                    paramsStr.append(value ? "true" : "false");
                } else {
                    paramsStr.append(param.toString());
                }
            }
        }
        GameEngineHelper.runJSCode("velvabex_android_proxy.callCallback(\"" + name + "\"" + paramsStr + ")");
    }


    public static void loadOppoNative(String callback) {
        KLog.d("Proxy", "load oppo native ad " + callback);
        // If no Oppo ad SDK is registered, nothing is loaded and the callback never fires.
        BaseAdSdk adSdk = AdManager.getInstance().getAdSdk(AdPlatform.Oppo);
        if (adSdk != null) {
            adSdk.invokeCustomMethod("createNativeAd", null, (data) -> {
                // data is passed through the same type rules as any other callJSCallback
                // parameter.
                callJSCallback(callback, new Object[]{data});
            });
        }
    }

    public static void closeOppoNativeAd(String id) {
        KLog.d("Proxy", "close oppo native ad " + id);
        // The ad is identified by a {"id": id} object. The call is a no-op when the Oppo SDK is
        // absent, and no result is returned.
        JSONObject params = new JSONObject();
        try {
            params.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseAdSdk adSdk = AdManager.getInstance().getAdSdk(AdPlatform.Oppo);
        if (adSdk != null) {
            adSdk.invokeCustomMethod("destroyNativeAd", params, null);
        }
    }

    public static void reportOppoNativeAdShow(String id) {
        KLog.d("Proxy", "report oppo native ad show " + id);
        // Same {"id": id} pattern as closeOppoNativeAd, reporting an impression.
        JSONObject params = new JSONObject();
        try {
            params.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseAdSdk adSdk = AdManager.getInstance().getAdSdk(AdPlatform.Oppo);
        if (adSdk != null) {
            adSdk.invokeCustomMethod("reportNativeAdShow", params, null);
        }
    }

    public static void reportOppoNativeAdClick(String id) {
        KLog.d("Proxy", "report oppo native ad click" + id);
        // Same {"id": id} pattern, reporting a click.
        JSONObject params = new JSONObject();
        try {
            params.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseAdSdk adSdk = AdManager.getInstance().getAdSdk(AdPlatform.Oppo);
        if (adSdk != null) {
            adSdk.invokeCustomMethod("reportNativeAdClick", params, null);
        }
    }

    public static String getLaunchOptionsSync() {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject query = new JSONObject();
            // The query key itself comes from config. With GameChannelKey "ch" and Channel "x",
            // query holds "ch":"x" beside appId and distributionChannel.
            query.put(KConfig.getString("GameChannelKey", ""), KConfig.getString("Channel", ""));
            query.put("appId", KConfig.getAppId());
            query.put("distributionChannel", KConfig.getString("DistributionChannel", ""));
            jsonObject.put("query", query);
            jsonObject.put("scene", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public static void login(String sendUnityObject, String sendUnityMethod) {
        KLog.d("Proxy", "unity login %s %s", sendUnityObject, sendUnityMethod);
        // Before the splash is shown, the reply is deferred to the splash listener, which reads
        // OpenId only when it fires.
        if (KApplication.isSplashShown()) {
            GameEngineHelper.sendUnityMessage(sendUnityObject, sendUnityMethod, KConfig.getString("OpenId", ""));
        } else {
            KApplication.setSplashListener(() -> GameEngineHelper.sendUnityMessage(sendUnityObject, sendUnityMethod,
                    KConfig.getString("OpenId", "")));
        }
    }

    public static void login(String successFuncName, String failFuncName, String completeFuncName) {
        // Runs on the Timer's own background thread, starting at once and repeating every 1000 ms
        // for as long as OpenId stays empty.
        Timer timer = new Timer();
        // Poll every second until an OpenId is available
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                String openID = KConfig.getString("OpenId", "");
                if (!openID.equals("")) {
                    JSONObject params = new JSONObject();
                    try {
                        // The OpenId is sent under the key "code". Success is called first, then
                        // complete with no arguments, and the timer stops after the first hit.
                        params.put("code", openID);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    callJSCallback(successFuncName, new Object[]{params});
                    callJSCallback(completeFuncName, new Object[0]);
                    timer.cancel();
                }
            }
        }, 0, 1000);
    }

    public static void showModal(String title, String content, String confirmText, String cancelText, String callback) {
        KLog.d("Proxy", "showModal " + content);
        MessageDialog.build().setTitle(title).setMessage(content)
                .setOkButton(confirmText)
                .setCancelButton(cancelText)
                .setOkButtonClickListener((dialog, v) -> {
                    // The two booleans are passed in this order for each button: OK sends (true,
                    // false) and cancel sends (false, true).
                    callJSCallback(callback, new Object[]{true, false});
                    return false;
                }).setCancelButtonClickListener((dialog, v) -> {
            callJSCallback(callback, new Object[]{false, true});
            return false;
        }).setCancelable(!cancelText.equals(""))
                .show();
    }

    public static void setUserId(String userId) {
        KLog.d("Proxy", "setUserId:" + userId);
        // The id is stored in KConfig and sent to the Umeng profile before the reflective Tencent
        // call and the player check.
        KConfig.setString("UserId", userId);

        MobclickAgent.onProfileSignIn(userId);

        try {
            // Looked up by reflection so the build works without the Tencent module. If the class
            // or method is missing, the stack trace is printed and the remaining steps still run.
            Class<?> cls = Class.forName("com.velvabex.tencentad.TencentAdSdk");
            Method m = cls.getMethod("ReportGDTAction");
            m.invoke(null);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }
        PlayerCheck.checkPlayerID(GameEngineHelper.getGameActivity(),userId);
    }

    public static void reportKeyAction() {
        // An empty action makes AdTracking omit the key_action parameter.
        AdTracking.reportKeyAction("");
    }

    public static void reportKeyAction(String action) {
        AdTracking.reportKeyAction(action);
    }
}

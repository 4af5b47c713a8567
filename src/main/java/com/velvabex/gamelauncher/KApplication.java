/*
 * Runs a game app's startup from process start to the end of the splash screen, setting up
 * storage, configuration, networking, analytics, dialogs and ads around the game engine's
 * activity. onCreate does the one-time setup and registers an activity listener. When the game
 * activity is created, a launch view covers it and the chain runs in order: server config load
 * with retry, the user agreement, switchToGame (login, analytics, permission request), then
 * game-center and ad setup on the permission result, and finally afterSplash. Optional platform
 * modules are reached only by reflection on class names, so a module absent from the build only
 * prints a stack trace. All state lives in static fields shared by these callbacks; isFirstGame
 * decides whether a splash ad is shown, and a Unity game's launch view is hidden only once both
 * splashIsShown and unityGameLoaded are true.
 */
package com.velvabex.gamelauncher;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AlignmentSpan;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.velvabex.admanager.AdManager;
import com.velvabex.admanager.BaseAdSdk;
import com.velvabex.admanager.model.AdPlatform;
import com.velvabex.admanager.model.AdType;
import com.velvabex.admanager.model.AppAdInfo;
import com.velvabex.adtracking.AdTracking;
import com.velvabex.gameenginehelper.GameEngineHelper;
import com.velvabex.gamelauncher.launch.CustomClickableSpan;
import com.velvabex.kutils.KConfig;
import com.velvabex.logutils.KLog;
import com.velvabex.netutils.NetUtils;
import com.kongzue.dialogx.DialogX;
import com.kongzue.dialogx.dialogs.MessageDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback;
import com.tencent.mmkv.MMKV;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * The class holds no instances; every member is static, and the static fields carry startup
 * progress between the callbacks below.
 */
@SuppressWarnings("unused")
public class KApplication {

    /**
     * Set once by onCreate. Only Unity is tested for: it makes afterSplash wait for
     * setUnityGameLoaded before hiding the launch view.
     */
    public enum EngineType {
        Invalid,
        CocosCreator2,
        CocosCreator3,
        LayaAir,
        Unity
    }

    /**
     * Drives KLog and the analytics log switch, and is forwarded as the boolean argument of each
     * ad SDK constructor in initAd.
     */
    private static boolean enableLog;
    private static EngineType engineType = EngineType.Invalid;
    /**
     * Filled by onCreate and addPermission, then requested all at once by
     * requestPermissionIfNecessary.
     */
    private static final ArrayList<String> NeedPermissions = new ArrayList<>();
    /**
     * Set through setUnityGameLoaded; together with splashIsShown it gates hideSplashView.
     */
    private static boolean unityGameLoaded = false;
    /**
     * Run at most once by afterSplash and cleared right after it runs.
     */
    private static Runnable splashAfterListener;
    /**
     * Overlay added over the game activity's content by the listener's onCreate; it stays null
     * until then, so both hide paths check it.
     */
    @SuppressLint("StaticFieldLeak")
    private static View launchView;
    /**
     * Becomes true in afterSplash and is never reset in this class.
     */
    private static boolean splashIsShown;
    /**
     * Guards onCreate so that repeated calls return before doing any setup.
     */
    private static boolean initAlready = false;
    /**
     * True when the agreement dialog had to be shown this launch; the permission result then skips
     * the splash ad and calls afterSplash directly.
     */
    private static boolean isFirstGame;

    /**
     * A permission is only requested if it is added before switchToGame makes the request.
     */
    public static void addPermission(String perm) {
        NeedPermissions.add(perm);
    }

    /**
     * Requests every entry in NeedPermissions with request code 100. The answer arrives in the
     * activity listener's onRequestPermissionsResult, which continues startup whatever the grant
     * results are.
     */
    private static void requestPermissionIfNecessary(Activity activity) {

        MobclickAgent.onEvent(activity, "申请权限");

        // REQUEST_INSTALL_PACKAGES is appended only on API 23 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NeedPermissions.add(Manifest.permission.REQUEST_INSTALL_PACKAGES);
        }
        KLog.d("GameLauncher", "**** 申请如下权限 ****");
        for (String s : NeedPermissions) {
            KLog.d("GameLauncher", s);
        }
        KLog.d("GameLauncher", "********************");
        ActivityCompat.requestPermissions(activity, NeedPermissions.toArray(new String[0]), 100);
    }

    /**
     * Every call after the first returns at once, so the engineType and enableLog of the first
     * call stay in effect. No UI is shown here; the visible startup chain begins later from the
     * game activity listener registered below.
     */
    public static void onCreate(@NonNull Application application, EngineType engineType, boolean enableLog) {
        if (initAlready) {
            KLog.d("KApplication", "init already.");
            return;
        }
        initAlready = true;

        NeedPermissions.add(Manifest.permission.INTERNET);
        NeedPermissions.add(Manifest.permission.VIBRATE);
        NeedPermissions.add(Manifest.permission.ACCESS_WIFI_STATE);
        NeedPermissions.add(Manifest.permission.WAKE_LOCK);
        NeedPermissions.add(Manifest.permission.ACCESS_NETWORK_STATE);
        NeedPermissions.add(Manifest.permission.READ_PHONE_STATE);
        NeedPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        NeedPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);

        KApplication.enableLog = enableLog;
        KApplication.engineType = engineType;

        // 初始化MMKV
        String rootDir = MMKV.initialize(application);
        KLog.enableLog(enableLog);
        KLog.d("KApplication", "MMKV rootDir is " + rootDir);

        // KConfig is initialized before getAppId is read for the log and for NetUtils.
        KConfig.init(application);
        KLog.d("KApplication", "Appid is " + KConfig.getAppId());

        NetUtils.init(application, KConfig.getAppId());

        // The channel from tracking data is stored first; a final package-name segment starting
        // with pack overrides it further down.
        KConfig.setString("Channel", AdTracking.readChannel(application));

        checkDistributionChannel();

        // When no OpenId is stored the result arrives later from a callback; storing it here sends
        // later launches down getOAID's immediate path.
        getOAID(application, (oaid) -> {
            KLog.d("KApplication", "OAID(OpenId) is " + oaid);
            KConfig.setString("OpenId", oaid);
        });

        DialogX.init(application);
        // preInit receives Channel as it stands now, before the package-name override below; the
        // full UMConfigure.init in switchToGame reads the final value.
        UMConfigure.preInit(application, KConfig.getString("UMengAppKey", ""), KConfig.getString("Channel", ""));
        UMConfigure.setLogEnabled(enableLog);

        try {
            PackageInfo info = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
            // The label may be a string resource or a literal; an exception here is only printed,
            // and the later keys keep their earlier values.
            String appName = info.applicationInfo.loadLabel(application.getPackageManager()).toString();
            KConfig.setString("AppName", appName);
            KConfig.setString("AppPackageName", info.packageName);

            // Example: com.example.game.pack12 splits into four segments; the last, pack12, starts
            // with pack, so Channel becomes pack12.
            String[] arr = info.packageName.split("\\.");
            if (arr[arr .length - 1].startsWith("pack")) {
                KConfig.setString("Channel", arr[arr .length - 1]);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // These callbacks come from the engine's game activity and drive every later startup step.
        GameEngineHelper.setGameActivityListener(new GameEngineHelper.ActivityListener() {
            @Override
            public void onCreate(@NonNull Activity activity) {
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

                FrameLayout.LayoutParams contentViewParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                );
                // Inflated without a parent and added at full size over the existing content;
                // bringToFront keeps it above the engine's views until the splash ends.
                launchView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.launcher_view, null);
                TextView tvAdvice = launchView.findViewById(R.id.game_advice);
                // The advice text is chosen by orientation only once, at creation.
                if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    tvAdvice.setText(R.string.game_advice_portrait);
                } else {
                    tvAdvice.setText(R.string.game_advice_landscape);
                }
                activity.addContentView(launchView, contentViewParams);
                launchView.bringToFront();

                // The startup chain starts here, so it only begins once the game activity exists.
                loadServerConfig(activity);
            }

            @Override
            public void onResume(Activity activity) {}

            @Override
            public void onPause(Activity activity) {}

            @Override
            public void onBackPressed(Activity activity) {
                try {
                    Class<?> GameCenterCls = Class.forName("com.velvabex.oppogamecenter.GameCenter");
                    Method ShowExitDialog = GameCenterCls.getMethod("exitGame", Activity.class);
                    ShowExitDialog.invoke(null, activity);
                } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                    e.printStackTrace();
                    try {
                        Class<?> GameCenterCls = Class.forName("com.velvabex.xiaomigamecenter.XiaomiGameCenter");
                        Method ShowExitDialog = GameCenterCls.getMethod("exitApp", Activity.class);
                        ShowExitDialog.invoke(null, activity);
                    } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException ex) {
                        ex.printStackTrace();
                    }
                }

            }

            // Continues whatever requestCode and grantResults hold: it sets up the game center and
            // ads, then ends the splash. On a first launch afterSplash runs directly; otherwise a
            // splash ad is loaded and shown, and afterSplash runs from its completion callback.
            @Override
            public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
                KLog.d("KApplication", "授权结果：" + requestCode);

                Application app = GameEngineHelper.getGameActivity().getApplication();

                initOppoGameCenter(GameEngineHelper.getGameActivity());

                initAd(app);

                KLog.d("KApplication", "dischannel:" + KConfig.getString("DistributionChannel", ""));

                if (isFirstGame) {
                    afterSplash();
                } else {
                    AdManager.getInstance().initNextAd(AdType.SplashAd, GameEngineHelper.getGameActivity());
                    AdManager.getInstance().showSplashAd(GameEngineHelper.getGameActivity(), () -> {
                        afterSplash();
                    });
                }
            }

        });

        ActivityLifecycle activityLifecycle = new ActivityLifecycle();
        activityLifecycle.startAutoReport();
        application.registerActivityLifecycleCallbacks(activityLifecycle);

    }



    /**
     * Calls the static jumpLeisureSubject of the game-center module by reflection; without that
     * module in the build, only a stack trace is printed.
     */
    public static void jumpLeisureSubject() {
        try {
            Class<?> GameCenterCls = Class.forName("com.velvabex.oppogamecenter.GameCenter");
            Method jumpLeisureSubject = GameCenterCls.getMethod("jumpLeisureSubject");
            jumpLeisureSubject.invoke(null);

        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a wait dialog while KConfig fetches the server config. On failure a non-cancelable
     * dialog offers only a retry, which calls this method again. Startup therefore cannot go
     * further until a load succeeds, and retries have no limit.
     */
    private static void loadServerConfig(Activity activity) {
        WaitDialog.show("连接游戏服务器");
        KConfig.loadServerConfig(activity, new KConfig.Callback() {
            @Override
            public void onSuccess() {
                WaitDialog.dismiss();
                // Success moves the chain on to the agreement dialog.
                afterServerConfigLoaded(activity.getApplication());
            }

            @Override
            public void onFail(String message) {
                WaitDialog.dismiss();
                MessageDialog.build()
                        .setTitle("提示")
                        .setMessage(message)
                        .setOkButton("重新连接")
                        .setCancelable(false)
                        .setOkButtonClickListener((dialog, v) -> {
                            loadServerConfig(activity);
                            // Returning false lets the dialog close after the retry has been
                            // started.
                            return false;
                        })
                        .show();
            }
        });
    }

    private static void afterServerConfigLoaded(Application app) {

        showUserAgreement(GameEngineHelper.getGameActivity());

    }

    /**
     * Runs once the agreement is accepted or was already stored. It logs in through the
     * game-center module if present, finishes analytics setup with the final Channel, and requests
     * permissions; the permission result then continues startup.
     */
    private static void switchToGame() {

        try {
            Class<?> GameCenterCls = Class.forName("com.velvabex.xiaomigamecenter.XiaomiGameCenter");
            Method login = GameCenterCls.getMethod("login", Activity.class);
            login.invoke(null, GameEngineHelper.getGameActivity());

        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }

        UMConfigure.init(GameEngineHelper.getGameActivity(), KConfig.getString("UMengAppKey", ""), KConfig.getString("Channel", ""), UMConfigure.DEVICE_TYPE_PHONE, null);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        UMConfigure.setProcessEvent(true);

        requestPermissionIfNecessary(GameEngineHelper.getGameActivity());
    }

    /**
     * Runs on the UI thread. A stored UserAgreement flag skips the dialog and clears isFirstGame.
     * Otherwise isFirstGame is set and the dialog is shown, and its dismissal decides between
     * continuing and exiting.
     */
    private static void showUserAgreement(Activity activity) {
        activity.runOnUiThread(() -> {
            if (KConfig.getMMKV().getBoolean("UserAgreement", false)) {
                isFirstGame = false;
                switchToGame();
                return;
            }

            isFirstGame = true;

            String agreementMessage = activity.getResources().getString(R.string.user_agreement);

            try {
                PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                // Packages ending in .mi get the agreement text without contact information.
                if (info.packageName.endsWith(".mi")) {
                    agreementMessage = activity.getResources().getString(R.string.user_agreement_without_contact_infomation);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            SpannableString ss = new SpannableString(agreementMessage);

            // The message resource must contain this bracketed title. end = start + 6 spans both
            // brackets and the four characters between them, so the span covers exactly the title.
            int start = agreementMessage.indexOf("《用户协议》");
            int end = start + 6;
            // Opens the agreement page in WebViewActivity, passing its address under the URL key.
            CustomClickableSpan clickableSpan1 = new CustomClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    Bundle bundle = new Bundle();
                    bundle.putString("URL", "https://docs.example:6081/yhxy.html");

                    Intent intent = new Intent(activity, WebViewActivity.class);
                    intent.putExtras(bundle);

                    activity.startActivity(intent, bundle);
                }
            };
            ss.setSpan(clickableSpan1, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new BackgroundColorSpan(Color.WHITE), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The privacy-policy title follows the same rule as the agreement title: it must be
            // present, and the span covers its six characters.
            start = agreementMessage.indexOf("《隐私政策》");
            end = start + 6;
            CustomClickableSpan clickableSpan2 = new CustomClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    Bundle bundle = new Bundle();
                    bundle.putString("URL", "https://docs.example:6081/yszc.html");
                    

                    Intent intent = new Intent(activity, WebViewActivity.class);
                    intent.putExtras(bundle);

                    activity.startActivity(intent, bundle);
                }
            };
            ss.setSpan(clickableSpan2, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new BackgroundColorSpan(Color.WHITE), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Applies normal alignment to the whole message.
            ss.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_NORMAL), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            MessageDialog.build()
                    .setTitle("用户协议与隐私政策")
                    .setMessage(ss)
                    .setCancelable(false)
                    .setOkButton("同意并继续")
                    .setCancelButton("退出游戏")
                    .setDialogLifecycleCallback(new DialogLifecycleCallback<MessageDialog>() {
                        // Runs after either button closes the dialog, and the stored flag decides
                        // the outcome. If the OK button set the flag, startup continues in
                        // switchToGame. After a cancel the flag is unset, so every activity of the
                        // task is finished and the process exits.
                        @Override
                        public void onDismiss(MessageDialog dialog) {
                            super.onDismiss(dialog);

                            KLog.d("KApplication", "用户协议已结束");
                            if (KConfig.getMMKV().getBoolean("UserAgreement", false)) {
                                switchToGame();
                            } else {
                                activity.finishAffinity();
                                System.exit(0);
                            }
                        }
                    })
                    .setOkButtonClickListener((dialog, v) -> {
                        KLog.d("LaunchActivity", "同意用户协议");
                        MobclickAgent.onEvent(activity, "同意用户协议");

                        // Written before the dialog closes, so onDismiss sees it and later
                        // launches skip the dialog.
                        KConfig.getMMKV().putBoolean("UserAgreement", true);

                        // Tells the game-center module about consent when that module is in the
                        // build.
                        try {
                            Class<?> GameCenterCls = Class.forName("com.velvabex.xiaomigamecenter.XiaomiGameCenter");
                            Method onUserAgreed = GameCenterCls.getMethod("onUserAgreed", Activity.class);
                            onUserAgreed.invoke(null, activity);

                        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                            e.printStackTrace();
                        }

                        return false;
                    })
                    .setCancelButtonClickListener((dialog, v) -> {
                        // Leaves the flag untouched, so onDismiss ends the app.
                        KLog.d("LaunchActivity", "拒绝用户协议");
                        MobclickAgent.onEvent(activity, "拒绝用户协议");

                        return false;
                    })
                    .show();
        });


    }

    /**
     * True once afterSplash has run.
     */
    public static boolean isSplashShown() {
        return splashIsShown;
    }

    public static void setSplashListener(Runnable listener) {
        splashAfterListener = listener;
    }

    /**
     * If afterSplash has already run, the launch view is hidden now. If not, afterSplash hides it
     * itself, because the loaded flag is already set.
     */
    public static void setUnityGameLoaded(boolean loaded) {
        KApplication.unityGameLoaded = loaded;

        if (splashIsShown) {
            hideSplashView();
        }
    }

    /**
     * Loading dialog that afterSplash shows while a Unity game is still loading; hideSplashView
     * dismisses it.
     */
    @SuppressLint("StaticFieldLeak")
    private static WaitDialog unityLoading = null;

    /**
     * Ends the splash phase. It notifies the game's script, runs the one-shot splash listener,
     * hides or keeps the launch view depending on the engine, and starts an update check.
     */
    private static void afterSplash() {

        // The script polls once a second until velvabex_android_proxy exists, so the notice is not
        // lost while the engine is still starting.
        GameEngineHelper.runJSCode("console.log('Splash is end and try return Game.');" +
                "let intervalid= setInterval(function () { " +
                "        if (velvabex_android_proxy == null) {" +
                "        } else { " +
                "            velvabex_android_proxy.setSplashAdEnd(); " +
                "            clearInterval(intervalid);" +
                "            console.log('Splash is end and return Game.'); " +
                "        }" +
                "    },1000);");
        // Set before the engine branch, so a later setUnityGameLoaded call knows it must hide the
        // view itself.
        splashIsShown = true;

        if (splashAfterListener != null) {
            splashAfterListener.run();
            splashAfterListener = null;
        }

        // For Unity the launch view stays up behind a loading dialog until the game reports it has
        // loaded; for other engines it is hidden at once.
        if (engineType == EngineType.Unity) {
            if (unityGameLoaded) {
                hideSplashView();
            } else {
                unityLoading = WaitDialog.show("loading...");
            }
        } else {
            if (launchView != null) {
                launchView.setVisibility(View.GONE);
            }
        }

        try {
            Activity activity = GameEngineHelper.getGameActivity();
            // The update check receives the APK_CHANNEL meta-data entry from the manifest, not the
            // stored Channel.
            UpdateHelper.checkUpdate(activity, activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("APK_CHANNEL"));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing until unityGameLoaded is true. The view is hidden through runOnUiThread, and
     * the loading dialog is dismissed if one was shown.
     */
    private static void hideSplashView() {
        if (unityGameLoaded) {
            GameEngineHelper.getGameActivity().runOnUiThread(() -> {
                if (launchView != null) {
                    launchView.setVisibility(View.GONE);
                }
            });

            if (unityLoading != null) {
                unityLoading.doDismiss();
            }
        }
    }

    /**
     * Passes the stored game-center secret, or an empty string if none is stored, to the module's
     * static init by reflection.
     */
    private static void initOppoGameCenter(Context context) {
        try {
            String oppoAppSecret = KConfig.getString("OppoAppSecret", "");
            Class<?> GameCenterCls = Class.forName("com.velvabex.oppogamecenter.GameCenter");
            Method init = GameCenterCls.getMethod("init", Context.class, String.class);
            init.invoke(null, context, oppoAppSecret);

        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }

    }

    /**
     * Writes DistributionChannel as the key of the first ad SDK class that loads, in the map's
     * iteration order, and stops at that point. If no class loads, the key is not written and each
     * miss prints a stack trace.
     */
    private static void checkDistributionChannel() {
        Map<String, String> channelMap = new HashMap<>();
        channelMap.put("AndroidOfficial", "com.velvabex.gromore.GroMoreAdSdk");
        channelMap.put("XiaoMi", "com.velvabex.xiaomiad.XiaomiAdSdk");
        channelMap.put("OPPO", "com.velvabex.oppoad.OppoAdSdk");
        channelMap.put("M233", "com.velvabex.m233.M233AdSdk");
        channelMap.put("Tencent", "com.velvabex.tencentad.TencentAdSdk");

        for (Map.Entry<String, String> entry : channelMap.entrySet()) {
            try {
                Class.forName(entry.getValue());
                KConfig.setString("DistributionChannel", entry.getKey());
                break;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Receives the identifier from getOAID, either synchronously when one is stored or later from
     * a callback.
     */
    public interface OAIDListener {
        void onResult(String oaid);
    }

    /**
     * 异步获取oaid
     *
     * @param context
     * @param listener 获取oaid成功的回调
     */
    public static void getOAID(@NonNull Application context, OAIDListener listener) {

        try {

            // A stored OpenId is reported at once, and no SDK call is made.
            String id = KConfig.getString("OpenId", "");
            if (id.equals("")) {

                // Fallback: if the identifier SDK has not answered after 3000 ms, this task
                // reports the stored OpenId or a random UUID.
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        String oaid = KConfig.getString("OpenId", "");
                        // An empty value, or one containing 0000, is replaced with a random UUID,
                        // so the listener is never given an empty string.
                        if (oaid.equals("") || oaid.contains("0000")) {
                            oaid = UUID.randomUUID().toString();
                        }
                        listener.onResult(oaid);
                        // The timer has done its one task; its thread ends here.
                        timer.cancel();
                    }
                }, 3000);
                long t1 = System.currentTimeMillis();
                // When the SDK is unsupported, the stored OpenId goes through the same validity
                // check. After reporting, this callback cancels the fallback timer.
                MdidSdkHelper.InitSdk(context, true, (isSupport, idSupplier) -> {
                    String oaid = "";
                    if (idSupplier == null || !idSupplier.isSupported()) {
                        KLog.d("KApplication", "OAID is not supported");
                        oaid = KConfig.getString("OpenId", "");
                    } else {
                        oaid = idSupplier.getOAID();
                    }

                    if (oaid.equals("") || oaid.contains("0000")) {
                        oaid = UUID.randomUUID().toString();
                    }

                    listener.onResult(oaid);

                    timer.cancel();

                    KLog.d("KApplication", "get oaid spent " + (System.currentTimeMillis() - t1) + " ms");
                });

            } else {
                listener.onResult(id);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds AppAdInfo from AdAppId and AdAppKey, and stops with an error log if AdAppId is empty.
     * AdPlatform selects the SDK class, which is built reflectively and registered with AdManager.
     * First loads are then started for reward video, full-screen video, banner, interstitial and
     * native ads.
     */
    private static void initAd(Application app) {
        AppAdInfo appAdInfo = new AppAdInfo();
        appAdInfo.appId = KConfig.getString("AdAppId", "");
        appAdInfo.appKey = KConfig.getString("AdAppKey", "");

        if (appAdInfo.appId.equals("")) {
            KLog.e("KApplication", "未配置广告");
            return;
        }

        AdPlatform adPlatform = AdPlatform.Invalid;
        String className = "";

        String adPlatformStr = KConfig.getString("AdPlatform", "");
        // Only the listed spellings match, and two platforms accept both a capitalized and a
        // lowercase form. Any other value leaves className empty, so nothing is registered.
        switch (adPlatformStr) {
            case "GroMore": adPlatform = AdPlatform.GroMore; className = "com.velvabex.gromore.GroMoreAdSdk";break;
            case "XiaoMi": adPlatform = AdPlatform.XiaoMi; className = "com.velvabex.xiaomiad." + "XiaomiAdSdk";break;
            case "Oppo":
            case "oppo": adPlatform = AdPlatform.Oppo; className = "com.velvabex.oppoad." + "OppoAdSdk";break;
            case "M233": adPlatform = AdPlatform.M233; className = "com.velvabex.m233." + "M233AdSdk";break;
            case "Tencent":
            case "tencent": adPlatform = AdPlatform.Tencent; className = "com.velvabex.tencentad." + "TencentAdSdk";break;
        }

        KLog.d("KApplication", "当前广告类：" + className);
        try {
            if (!className.equals("")){
                AdManager.getInstance().init(app);
                Class<?> adSDKClass = Class.forName(className);
                // Each SDK class needs a public constructor taking Application, AppAdInfo and
                // boolean; enableLog fills the boolean.
                Constructor<?> constructor = adSDKClass.getConstructor(Application.class, AppAdInfo.class, boolean.class);
                AdManager.getInstance().addAdSdk(adPlatform, (BaseAdSdk) constructor.newInstance(app, appAdInfo, enableLog));

                AdManager.getInstance().initNextAd(AdType.RewardVideoAd, GameEngineHelper.getGameActivity());
                AdManager.getInstance().initNextAd(AdType.FullScreenVideoAd, GameEngineHelper.getGameActivity());
                AdManager.getInstance().initNextAd(AdType.BannerAd, GameEngineHelper.getGameActivity());
                AdManager.getInstance().initNextAd(AdType.InterstitialAd, GameEngineHelper.getGameActivity());
                AdManager.getInstance().initNextAd(AdType.NativeAd, GameEngineHelper.getGameActivity());

            }
        } catch (ClassNotFoundException | InstantiationException | InvocationTargetException | NoSuchMethodException | IllegalAccessException e) {
            e.printStackTrace();
            KLog.e("KApplication", "广告初始化失败");
        }
    }

}

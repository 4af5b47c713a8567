/*
 * Reports app events (activation, registration, payment, key actions) to a tracking server over
 * HTTP GET and mirrors some of them to the Ocean Engine SDK. initSDK must run first, because it
 * stores the Application and ConfigBuilder in static fields and each public report method does
 * nothing until it has. Every report goes through reportToServer, whose listener gets a result
 * code. Only code 0 triggers the matching Ocean Engine call, and that SDK is started inside the
 * activation callback.
 */
package com.velvabex.adtracking;

import android.annotation.SuppressLint;
import android.app.Application;
import android.net.Uri;

import b.b.a.a.a_2;

import com.bytedance.applog.b_2;
import com.bytedance.applog.l;
import com.velvabex.logutils.KLog;
import com.velvabex.netutils.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AdTracking {
    private static final String TAG = "AdTracking";
    /**
     * Set by initSDK and never cleared. The public report methods check it so reportToServer never
     * reads config before it is assigned.
     */
    private static boolean sdkInitAlready = false;
    private static Application mApplication;
    private static ConfigBuilder config;
    /**
     * Set only once reportInitToOceanEngine has passed its app id check. Payment and registration
     * mirrors are skipped while it is false.
     */
    private static boolean hasInitOceanEngine;

    public static void initSDK(Application application, ConfigBuilder configBuilder) {
        mApplication = application;
        config = configBuilder;
        sdkInitAlready = true;
    }

    public static String readChannel(Application application) {
        return a_2.e(application);
    }


    /**
     * Sends event type 1. Whatever code returns, the callback then calls reportRegister("Android",
     * true), so a registration report always follows. The SDK is started first only on code 0,
     * which lets the registration mirror see hasInitOceanEngine already set.
     */
    public static void reportInit() {
        if (sdkInitAlready) {
            reportToServer(1, (code) -> {
                KLog.d(TAG, "上报激活：" + code);
                if (code == 0) {
                    reportInitToOceanEngine();
                }
                reportRegister("Android", true);
            });
        }
    }

    private static void reportInitToOceanEngine() {
        // An empty app id skips the SDK entirely and leaves hasInitOceanEngine false.
        if (sdkInitAlready && !config.oceanEngineAppId.equals("")) {
            String channel = readChannel(mApplication);
            // An empty channel is replaced by a fixed label, so the SDK never receives an empty
            // channel.
            if (channel.equals("")) channel = "官方";
            l config = new l(AdTracking.config.oceanEngineAppId, channel);
            config.X(0);
            config.V(true);
            config.U(true);
            com.bytedance.applog.a_2.n(mApplication, config);
            hasInitOceanEngine = true;
            KLog.d(TAG, "上报激活：巨量引擎SDK (appid:" + AdTracking.config.oceanEngineAppId + " channel:" + channel + ")");
        }
    }

    public static void reportKeyAction(String action) {
        if (sdkInitAlready) {
            // Event type 25. A null action becomes "", which reportToServer leaves out of the URL,
            // and this event has no Ocean Engine mirror.
            reportToServer(25, action == null ? "" : action, (code) -> {
                KLog.d(TAG, "上报关键行为：" + code);
            });
        }
    }

    /**
     * Sends event type 3. orderId and isSuccess are not part of the server request and reach only
     * the Ocean Engine call after a 0 code.
     */
    public static void reportPurchase(String orderId, boolean isSuccess) {
        if (sdkInitAlready) {
            reportToServer(3, (code) -> {
                KLog.d(TAG, "上报付费：" + code);
                if (code == 0) {
                    reportPurchaseToOceanEngine(orderId, isSuccess);
                }
            });
        }
    }

    private static void reportPurchaseToOceanEngine(String orderId, boolean isSuccess) {
        if (hasInitOceanEngine) {
            KLog.d(TAG, "上报付费：巨量引擎SDK");
            b_2.a("AWARD", orderId, "1", 1, "Video", "Video", isSuccess, 1);
        }
    }

    /**
     * Sends event type 2 and, on code 0, passes method and isSuccess to the Ocean Engine SDK if it
     * was started.
     */
    public static void reportRegister(String method, boolean isSuccess) {
        if (sdkInitAlready) {
            reportToServer(2, (code) -> {
                KLog.d(TAG, "上报注册：" + code);
                if (code == 0) {
                    reportRegisterToOceanEngine(method, isSuccess);
                }
            });
        }
    }

    private static void reportRegisterToOceanEngine(String method, boolean isSuccess) {
        if (hasInitOceanEngine) {
            b_2.b(method, isSuccess);
            KLog.d(TAG, "上报注册：巨量引擎SDK");
        }
    }

    protected static void reportToServer(int eventType, ReportListener listener) {
        reportToServer(eventType, "", listener);
    }

    @SuppressLint("DefaultLocale")
    protected static void reportToServer(int eventType, String keyAction, ReportListener listener) {
        StringBuilder builder = new StringBuilder();
        builder.append(String.format("https://game.tracking.example/default/put/reportAndroid?oaid=%s&uid=%s&event_type=%d", config.deviceId, config.userId, eventType));
        // Both null and empty keyAction leave the parameter out. The value is URL-encoded.
        if (keyAction != null && !keyAction.equals("")) {
            builder.append("&key_action=");
            builder.append(Uri.encode(keyAction));
        }
        KLog.d(TAG, "上报链接:" + builder.toString());
        HttpUtils.httpGetWithAppid(builder.toString(), new HttpUtils.HttpListener() {
            @Override
            public void onSuccess(JSONObject object) {
                KLog.d(TAG, "上报结果：" + object.toString());
                try {
                    if (object.getInt("code") == 0) {
                        listener.onSuccess(object.getInt("data"));
                    } else {
                        listener.onSuccess(-1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(JSONObject object) {
                try {
                    // Any exception thrown by the listener is swallowed.
                    listener.onSuccess(-2);
                } catch (Exception ignored) {
                }
            }
        });
    }

    protected interface ReportListener {
        void onSuccess(int code);
    }

    /**
     * Fluent holder for the report settings. Each field defaults to "", and build returns the same
     * instance.
     */
    public static class ConfigBuilder {
        private String oceanEngineAppId = "";
        private String deviceId = "";
        private String userId = "";

        public ConfigBuilder build() {
            return this;
        }

        public ConfigBuilder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public ConfigBuilder setOceanEngineAppId(String oceanEngineAppId) {
            this.oceanEngineAppId = oceanEngineAppId;
            return this;
        }

        public ConfigBuilder setUserId(String userId) {
            this.userId = userId;
            return this;
        }
    }
}

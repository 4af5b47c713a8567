/*
 * Stand-in for the GroMore mediation SDK's entry: an ad service, so it serves no real ads. The
 * mediation config loads on the main looper after initialize; the config callbacks registered
 * before that run then, and one registered later never runs, as the load has passed.
 */
package com.bytedance.msdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class TTMediationAdSdk {
    private static boolean initialized;
    private static final List<TTSettingConfigCallback> pending = new ArrayList<>();

    public static String getSdkVersion() {
        return "stand-in";
    }

    public static void initialize(Context context, TTAdConfig config) {
        post(() -> {
            initialized = true;
            for (TTSettingConfigCallback callback : pending) {
                callback.configLoad();
            }
            pending.clear();
        });
    }

    public static boolean configLoadSuccess() {
        return initialized;
    }

    public static void registerConfigCallback(TTSettingConfigCallback callback) {
        if (!initialized) {
            pending.add(callback);
        }
    }

    /** Runs the callback on the main looper, as the SDK's callbacks arrive. */
    public static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}

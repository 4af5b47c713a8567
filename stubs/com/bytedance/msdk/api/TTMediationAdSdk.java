/*
 * Stand-in for the GroMore mediation SDK's entry: an ad service, so it serves no real ads. The
 * mediation config counts as loaded once initialize has run; config callbacks then run on the main
 * looper.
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
        initialized = true;
        for (TTSettingConfigCallback callback : pending) {
            post(callback::configLoad);
        }
        pending.clear();
    }

    public static boolean configLoadSuccess() {
        return initialized;
    }

    public static void registerConfigCallback(TTSettingConfigCallback callback) {
        if (initialized) {
            post(callback::configLoad);
        } else {
            pending.add(callback);
        }
    }

    /** Runs the callback on the main looper, as the SDK's callbacks arrive. */
    public static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}

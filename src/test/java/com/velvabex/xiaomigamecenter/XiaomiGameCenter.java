package com.velvabex.xiaomigamecenter;

import android.app.Activity;

/** Test double of the optional Xiaomi game-center module: records its exit dialog. */
public class XiaomiGameCenter {
    /**
     * Holds the last activity passed in until overwritten, across tests in the same run.
     */
    public static Activity exitFrom;

    public static void exitApp(Activity activity) {
        exitFrom = activity;
    }
}

/*
 * Stand-in for Ocean Engine AppLog's entry (obfuscated name as the project calls it): n(Context, l)
 * initialises it. An ad-attribution service, so it only logs.
 */
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

public class a_2 {
    public static void n(Context context, l config) {
        Log.i("AppLog", "init " + config);
    }
}

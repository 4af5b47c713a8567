/*
 * Stand-in for Ocean Engine AppLog's game events (obfuscated names as the project calls them):
 * a(...) purchase, b(method, success) register. An ad-attribution service, so it only logs.
 */
package com.bytedance.applog;

import android.util.Log;

public class b_2 {
    public static void a(String contentType, String contentName, String contentId, int contentNumber,
                         String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
        Log.i("AppLog", "purchase " + contentType + " " + contentName + " " + contentId + " " + contentNumber
                + " " + paymentChannel + " " + currency + " " + isSuccess + " " + currencyAmount);
    }

    public static void b(String method, boolean isSuccess) {
        Log.i("AppLog", "register " + method + " " + isSuccess);
    }
}

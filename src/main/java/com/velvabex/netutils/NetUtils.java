/*
 * Stores the id from init, which HttpUtils sends as the appid header.
 */
package com.velvabex.netutils;

import android.app.Application;

public class NetUtils {
    private static String appId = "";

    public static void init(Application app, String id) {
        appId = id;
    }

    static String getAppId() {
        return appId;
    }
}

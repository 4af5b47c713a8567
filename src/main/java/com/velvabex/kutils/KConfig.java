/*
 * Keeps app settings in the default MMKV store and reads them back with defaults. init copies two
 * manifest meta-data keys into it as strings, blank when absent; loadServerConfig fetches this
 * app's config with an app-id request, writes each returned field under its own key, and then
 * reports success or a user-facing failure message through Callback. Keys are only ever written,
 * so values stored in an earlier run stay until the server sends them again.
 */
package com.velvabex.kutils;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.velvabex.logutils.KLog;
import com.velvabex.netutils.HttpUtils;
import com.tencent.mmkv.MMKV;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * Settings of the app: the local ones from the manifest's meta-data (AppId, UMengAppKey), read by
 * init, and the server's config for this app id, loaded by loadServerConfig. All live in the MMKV
 * store, each server value with its JSON type.
 */
public class KConfig {
    private static final String CONFIG_URL = "https://api.example/default/config/getConfig";
    /**
     * Meta-data names copied by init; each is written even when missing, as an empty string.
     */
    private static final String[] LOCAL_KEYS = {"AppId", "UMengAppKey"};

    public interface Callback {
        void onSuccess();

        void onFail(String message);
    }

    public static void init(Application application) {
        try {
            Bundle metaData = application.getPackageManager()
                    .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA).metaData;
            for (String key : LOCAL_KEYS) {
                // String.valueOf turns non-string meta-data into text, e.g. an integer 12345
                // becomes "12345".
                Object value = metaData == null ? null : metaData.get(key);
                setString(key, value == null ? "" : String.valueOf(value));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty string when init has not stored one.
     */
    public static String getAppId() {
        return getString("AppId", "");
    }

    public static MMKV getMMKV() {
        // Always the default store, so this class and callers such as GroMoreNativeAd share the
        // same data.
        return MMKV.defaultMMKV();
    }

    public static String getString(String key, String def) {
        return getMMKV().getString(key, def);
    }

    public static void setString(String key, String value) {
        getMMKV().putString(key, value);
    }

    public static void loadServerConfig(Activity activity, Callback callback) {
        HttpUtils.httpGetWithAppid(CONFIG_URL, new HttpUtils.HttpListener() {
            @Override
            public void onSuccess(JSONObject result) {
                // A missing code reads as -1 and fails with the server's msg appended, which is
                // empty if there is none.
                if (result.optInt("code", -1) != 0) {
                    callback.onFail("获取游戏配置失败：" + result.optString("msg"));
                    return;
                }
                JSONObject data = result.optJSONObject("data");
                // A missing data object still counts as success, with nothing stored.
                Iterator<String> keys = data == null ? null : data.keys();
                while (keys != null && keys.hasNext()) {
                    String key = keys.next();
                    Object value = data.opt(key);
                    if (value instanceof Boolean) {
                        getMMKV().putBoolean(key, (Boolean) value);
                    } else if (value instanceof Number) {
                        // Numbers are truncated to int, e.g. 2.5 is stored as 2, and must be read
                        // back with getInt.
                        getMMKV().putInt(key, ((Number) value).intValue());
                    } else {
                        // Strings, nested objects and arrays land here as their text; a JSON null
                        // becomes the text null.
                        setString(key, String.valueOf(value));
                    }
                }
                KLog.d("KConfig", "server config: " + data);
                // Runs after every key is written, so the callback can read the new values at
                // once.
                callback.onSuccess();
            }

            @Override
            public void onFail(JSONObject result) {
                // A transport failure carries no server detail; the user gets a fixed reconnect
                // message.
                callback.onFail("连接游戏服务器失败，请检查网络后重新连接");
            }
        });
    }
}

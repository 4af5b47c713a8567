/*
 * Sends JSON HTTP requests on a new background thread for each call and hands the parsed reply to
 * an HttpListener on the main thread. httpGetWithAppid and httpPostWithAppid both go through
 * request, which rewrites the URL with resolve and adds the id stored by NetUtils.init. Any status
 * outside 200–299, and any thrown exception, becomes an object holding code and msg. NetUtils.init
 * should run before the first request, or the header carries the empty default id.
 */
package com.velvabex.netutils;

import android.os.Handler;
import android.os.Looper;

import com.velvabex.logutils.KLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON requests to the game server with the app id from NetUtils.init in the "appid" header. Each
 * runs off the main thread, and the listener is called on the main thread; a network error, a
 * non-2xx status or a body that is not JSON goes to onFail.
 * The system property "velvabex.server" (e.g. http://127.0.0.1:8080), when set, replaces every
 * URL's scheme and host, so that the requests reach a server on this machine.
 */
public class HttpUtils {
    /**
     * resolve reads this on every request, so setting or clearing the property takes effect on the
     * next call.
     */
    public static final String SERVER_PROPERTY = "velvabex.server";

    /**
     * request posts exactly one of these two calls per request, always on the main looper.
     */
    public interface HttpListener {
        void onSuccess(JSONObject result);

        void onFail(JSONObject result);
    }

    public static void httpGetWithAppid(String url, HttpListener listener) {
        request("GET", url, null, listener);
    }

    public static void httpPostWithAppid(String url, JSONObject body, HttpListener listener) {
        request("POST", url, body, listener);
    }

    static String resolve(String url) {
        String server = System.getProperty(SERVER_PROPERTY, "");
        if (server.isEmpty()) {
            return url;
        }
        int path = url.indexOf('/', url.indexOf("://") + 3);
        return server + (path < 0 ? "" : url.substring(path));
    }

    private static void request(String method, String url, JSONObject body, HttpListener listener) {
        // Created on the calling thread but bound to the main looper, so the listener runs on the
        // main thread whichever thread called request.
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            JSONObject result;
            boolean ok = false;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(resolve(url)).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.setRequestMethod(method);
                // NetUtils.getAppId is read when the worker thread runs, not when request is
                // called.
                connection.setRequestProperty("appid", NetUtils.getAppId());
                // Only POST passes a body; with body null no Content-Type is set and nothing is
                // written.
                if (body != null) {
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                    }
                }
                // getResponseCode sends the request. The check uses integer division: 204 / 100 is
                // 2 and passes, while 404 / 100 is 4 and goes to onFail with code 404.
                int status = connection.getResponseCode();
                if (status / 100 != 2) {
                    result = error(status, "HTTP " + status);
                } else {
                    try (InputStream in = connection.getInputStream()) {
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        in.transferTo(bytes);
                        // A 2xx body that is not a JSON object makes this constructor throw, and
                        // the catch below turns that into a failure with code -1.
                        result = new JSONObject(bytes.toString(StandardCharsets.UTF_8.name()));
                        ok = true;
                    }
                }
            } catch (Exception e) {
                KLog.e("HttpUtils", method + " " + url + " failed: " + e);
                // String.valueOf makes msg the text "null" when the exception carries no message.
                result = error(-1, String.valueOf(e.getMessage()));
            }
            // Copied into effectively final locals because the lambda cannot capture result and
            // ok, which are assigned more than once.
            JSONObject reply = result;
            boolean success = ok;
            main.post(() -> {
                if (success) {
                    listener.onSuccess(reply);
                } else {
                    listener.onFail(reply);
                }
            });
        }, "HttpUtils").start();
    }

    /**
     * Builds the object passed to onFail, holding the HTTP status for a non-2xx reply or -1 for a
     * thrown exception, together with a message.
     */
    private static JSONObject error(int code, String msg) {
        JSONObject object = new JSONObject();
        try {
            object.put("code", code);
            object.put("msg", msg);
        } catch (JSONException ignored) {
        }
        return object;
    }
}

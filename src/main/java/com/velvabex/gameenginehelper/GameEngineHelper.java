package com.velvabex.gameenginehelper;

import android.annotation.SuppressLint;
import android.app.Activity;

import androidx.annotation.NonNull;

import com.unity3d.player.UnityPlayer;
import com.velvabex.logutils.KLog;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * Joins the game's activity to the launcher: the activity calls the static entry points below from
 * its own lifecycle methods, and they go on to the listener the launcher sets.
 */
public class GameEngineHelper {

    public interface ActivityListener {
        void onCreate(@NonNull Activity activity);

        void onResume(Activity activity);

        void onPause(Activity activity);

        void onBackPressed(Activity activity);

        void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);
    }

    /**
     * Held for the whole process, replaced by each onCreate and never cleared here.
     */
    @SuppressLint("StaticFieldLeak")
    private static Activity gameActivity;
    /**
     * Set by the launcher; until then every lifecycle call is dropped.
     */
    private static ActivityListener activityListener;

    public static Activity getGameActivity() {
        return gameActivity;
    }

    /**
     * Must be set before the game activity's onCreate, or that onCreate is never passed on.
     */
    public static void setGameActivityListener(ActivityListener listener) {
        activityListener = listener;
    }

    /** Called from the game activity's onCreate: it becomes the game activity. */
    public static void onCreate(@NonNull Activity activity) {
        // Stored before the listener runs, so the listener can already call getGameActivity.
        gameActivity = activity;
        if (activityListener != null) {
            activityListener.onCreate(activity);
        }
    }

    public static void onResume(Activity activity) {
        if (activityListener != null) {
            activityListener.onResume(activity);
        }
    }

    public static void onPause(Activity activity) {
        if (activityListener != null) {
            activityListener.onPause(activity);
        }
    }

    public static void onBackPressed(Activity activity) {
        if (activityListener != null) {
            activityListener.onBackPressed(activity);
        }
    }

    /**
     * Passed on whatever the request code is, so the listener has to check it.
     */
    public static void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (activityListener != null) {
            activityListener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /** Hands the script to the game engine's JavaScript bridge. */
    public static void runJSCode(String script) {
        KLog.d("GameEngineHelper", "runJSCode: " + script);
        // This is only for a Cocos game; sendUnityMessage is the Unity counterpart.
        Cocos2dxJavascriptJavaBridge.evalString(script);
    }

    public static void sendUnityMessage(String object, String method, String message) {
        KLog.d("GameEngineHelper", "sendUnityMessage: " + object + "." + method + " " + message);
        // Sends the message to the named method on the named Unity GameObject.
        UnityPlayer.UnitySendMessage(object, method, message);
    }
}

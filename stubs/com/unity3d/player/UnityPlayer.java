/*
 * Stand-in for Unity's UnityPlayer: the engine is not here, so UnitySendMessage logs and keeps
 * each message as {object, method, message}.
 */
package com.unity3d.player;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer {
    public static final List<String[]> sentMessages = new CopyOnWriteArrayList<>();

    public static void UnitySendMessage(String object, String method, String message) {
        Log.i("UnityPlayer", object + "." + method + "(" + message + ")");
        sentMessages.add(new String[]{object, method, message});
    }
}

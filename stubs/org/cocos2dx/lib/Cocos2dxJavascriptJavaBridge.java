/*
 * Stand-in for the Cocos JavaScript bridge: the engine is not here, so evalString logs and keeps
 * each script.
 */
package org.cocos2dx.lib;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Cocos2dxJavascriptJavaBridge {
    public static final List<String> evaluated = new CopyOnWriteArrayList<>();

    /**
     * Returns 1 without running the script, whereas Cocos evaluates it in its JavaScript engine.
     */
    public static int evalString(String script) {
        Log.i("JSBridge", script);
        evaluated.add(script);
        return 1;
    }
}

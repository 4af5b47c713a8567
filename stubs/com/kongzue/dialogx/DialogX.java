/*
 * Stand-in for the DialogX library's entry class: init(Context) initialises it and remembers the
 * top activity, on which every dialog shows.
 */
package com.kongzue.dialogx;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

public class DialogX {
    private static Activity topActivity;

    public static void init(Context context) {
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                topActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {}

            @Override
            public void onActivityResumed(Activity activity) {
                topActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {}

            @Override
            public void onActivityStopped(Activity activity) {}

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (topActivity == activity) {
                    topActivity = null;
                }
            }
        });
    }

    /** Runs the action on the top activity's UI thread; without a top activity nothing shows. */
    public static void runOnTop(ActivityAction action) {
        Activity activity = topActivity;
        if (activity != null) {
            activity.runOnUiThread(() -> action.run(activity));
        }
    }

    public interface ActivityAction {
        void run(Activity activity);
    }
}

/*
 * Stand-in for androidx.core's ActivityCompat (the package comes only as an AAR): hands the
 * permission request to the activity.
 */
package androidx.core.app;

import android.app.Activity;

public class ActivityCompat {
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}

/*
 * Stand-in for DialogX's short tip (obfuscated name as the project calls it): y0(text) shows the
 * text as a short toast on the top activity.
 */
package com.kongzue.dialogx.b;

import android.widget.Toast;

import com.kongzue.dialogx.a_2;

public class e {
    public static void y0(CharSequence text) {
        a_2.runOnTop(activity -> Toast.makeText(activity, text, Toast.LENGTH_SHORT).show());
    }
}

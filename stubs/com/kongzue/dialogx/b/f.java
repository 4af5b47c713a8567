/*
 * Stand-in for DialogX's wait dialog (obfuscated names as the project calls them): y0(text) shows
 * one with the text, l0() dismisses the one shown last, m0() dismisses this one.
 */
package com.kongzue.dialogx.b;

import android.app.AlertDialog;

import com.kongzue.dialogx.a_2;

public class f {
    private static f current;
    private AlertDialog dialog;
    private boolean dismissed;

    public static f y0(CharSequence text) {
        f wait = new f();
        current = wait;
        a_2.runOnTop(activity -> {
            if (!wait.dismissed) {
                wait.dialog = new AlertDialog.Builder(activity).setMessage(text).setCancelable(false).show();
            }
        });
        return wait;
    }

    public static void l0() {
        if (current != null) {
            current.m0();
        }
    }

    public void m0() {
        dismissed = true;
        a_2.runOnTop(activity -> {
            if (dialog != null) {
                dialog.dismiss();
            }
        });
    }
}

/*
 * Stand-in for DialogX's tip dialog: show(text) shows the text as a short toast on the top
 * activity.
 */
package com.kongzue.dialogx.dialogs;

import android.widget.Toast;

import com.kongzue.dialogx.DialogX;

public class TipDialog {
    public static void show(CharSequence text) {
        DialogX.runOnTop(activity -> Toast.makeText(activity, text, Toast.LENGTH_SHORT).show());
    }
}

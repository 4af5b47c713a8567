/*
 * Stand-in for DialogX's wait dialog: show(text) shows one with the text, the static dismiss()
 * dismisses the one shown last, doDismiss() dismisses this one.
 */
package com.kongzue.dialogx.dialogs;

import android.app.AlertDialog;

import com.kongzue.dialogx.DialogX;

public class WaitDialog {
    private static WaitDialog current;
    private AlertDialog dialog;
    private boolean dismissed;

    public static WaitDialog show(CharSequence text) {
        WaitDialog wait = new WaitDialog();
        current = wait;
        DialogX.runOnTop(activity -> {
            if (!wait.dismissed) {
                wait.dialog = new AlertDialog.Builder(activity).setMessage(text).setCancelable(false).show();
            }
        });
        return wait;
    }

    public static void dismiss() {
        if (current != null) {
            current.doDismiss();
        }
    }

    public void doDismiss() {
        dismissed = true;
        DialogX.runOnTop(activity -> {
            if (dialog != null) {
                dialog.dismiss();
            }
        });
    }
}

/*
 * Stand-in for DialogX's message dialog (obfuscated names as the project calls them), on an
 * android.app.AlertDialog: Z0 build, m1 title, j1/i1 message, k1 ok text, e1 cancel text (no cancel
 * button when empty), l1/f1 button listeners, g1 cancelable, h1 lifecycle callback, n1 show.
 */
package com.kongzue.dialogx.b;

import android.app.AlertDialog;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.kongzue.dialogx.a_2;

public class c_2 {
    public interface OnButtonClick<D> {
        /** Returns true to keep the dialog open. */
        boolean onClick(D dialog, View v);
    }

    private CharSequence title;
    private CharSequence message;
    private int messageRes;
    private CharSequence okText = "确定";
    private CharSequence cancelText;
    private OnButtonClick<c_2> okListener;
    private OnButtonClick<c_2> cancelListener;
    private boolean cancelable = true;
    private com.kongzue.dialogx.d.c_2<c_2> lifecycle;
    private AlertDialog dialog;

    public static c_2 Z0() {
        return new c_2();
    }

    public c_2 m1(CharSequence title) {
        this.title = title;
        return this;
    }

    public c_2 j1(CharSequence message) {
        this.message = message;
        return this;
    }

    public c_2 i1(int messageRes) {
        this.messageRes = messageRes;
        return this;
    }

    public c_2 k1(CharSequence okText) {
        this.okText = okText;
        return this;
    }

    public c_2 e1(CharSequence cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public c_2 l1(OnButtonClick<c_2> listener) {
        this.okListener = listener;
        return this;
    }

    public c_2 f1(OnButtonClick<c_2> listener) {
        this.cancelListener = listener;
        return this;
    }

    public c_2 g1(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public c_2 h1(com.kongzue.dialogx.d.c_2<c_2> lifecycle) {
        this.lifecycle = lifecycle;
        return this;
    }

    public c_2 n1() {
        a_2.runOnTop(activity -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(messageRes != 0 ? activity.getString(messageRes) : message)
                    .setCancelable(cancelable)
                    .setPositiveButton(okText, null);
            if (cancelText != null && cancelText.length() > 0) {
                builder.setNegativeButton(cancelText, null);
            }
            dialog = builder.create();
            dialog.setOnDismissListener(d -> {
                if (lifecycle != null) {
                    lifecycle.onDismiss(this);
                }
            });
            dialog.show();
            bind(AlertDialog.BUTTON_POSITIVE, okListener);
            bind(AlertDialog.BUTTON_NEGATIVE, cancelListener);
            TextView messageView = dialog.findViewById(android.R.id.message);
            if (messageView != null) {
                messageView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        });
        return this;
    }

    private void bind(int which, OnButtonClick<c_2> listener) {
        View button = dialog.getButton(which);
        if (button != null) {
            button.setOnClickListener(v -> {
                if (listener == null || !listener.onClick(this, v)) {
                    dialog.dismiss();
                }
            });
        }
    }
}

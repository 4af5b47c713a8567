/*
 * Stand-in for DialogX's message dialog, on an android.app.AlertDialog: the cancel button shows
 * only with a non-empty text; a button's listener runs, then the dialog dismisses unless it
 * returns true, and the lifecycle callback's onDismiss runs.
 */
package com.kongzue.dialogx.dialogs;

import android.app.AlertDialog;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.kongzue.dialogx.DialogX;
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback;

public class MessageDialog {
    public interface OnButtonClick<D> {
        /** Returns true to keep the dialog open. */
        boolean onClick(D dialog, View v);
    }

    private CharSequence title;
    private CharSequence message;
    private int messageRes;
    private CharSequence okText = "确定";
    private CharSequence cancelText;
    private OnButtonClick<MessageDialog> okListener;
    private OnButtonClick<MessageDialog> cancelListener;
    private boolean cancelable = true;
    private DialogLifecycleCallback<MessageDialog> lifecycle;
    private AlertDialog dialog;

    public static MessageDialog build() {
        return new MessageDialog();
    }

    /**
     * Like every setter here, this only stores the value for the next show(), while DialogX's
     * setters also refresh a dialog already on screen.
     */
    public MessageDialog setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public MessageDialog setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    public MessageDialog setMessage(int messageRes) {
        this.messageRes = messageRes;
        return this;
    }

    public MessageDialog setOkButton(CharSequence okText) {
        this.okText = okText;
        return this;
    }

    public MessageDialog setCancelButton(CharSequence cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public MessageDialog setOkButtonClickListener(OnButtonClick<MessageDialog> listener) {
        this.okListener = listener;
        return this;
    }

    public MessageDialog setCancelButtonClickListener(OnButtonClick<MessageDialog> listener) {
        this.cancelListener = listener;
        return this;
    }

    public MessageDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public MessageDialog setDialogLifecycleCallback(DialogLifecycleCallback<MessageDialog> lifecycle) {
        this.lifecycle = lifecycle;
        return this;
    }

    public MessageDialog show() {
        DialogX.runOnTop(activity -> {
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

    private void bind(int which, OnButtonClick<MessageDialog> listener) {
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

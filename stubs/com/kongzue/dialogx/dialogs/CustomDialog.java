/*
 * Stand-in for DialogX's custom-view dialog: show(bind) shows the bind's layout in a dialog,
 * setCancelable and setMaskColor set the dialog up, dismiss closes it.
 */
package com.kongzue.dialogx.dialogs;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;

import com.kongzue.dialogx.DialogX;
import com.kongzue.dialogx.interfaces.OnBindView;

public class CustomDialog {
    private Dialog dialog;
    private boolean cancelable = true;
    private int maskColor;

    public static CustomDialog show(OnBindView<CustomDialog> bind) {
        CustomDialog custom = new CustomDialog();
        DialogX.runOnTop(activity -> {
            View view = LayoutInflater.from(activity).inflate(bind.getLayoutRes(), null);
            custom.dialog = new Dialog(activity);
            custom.dialog.setContentView(view);
            custom.apply();
            bind.onBind(custom, view);
            custom.dialog.show();
        });
        return custom;
    }

    public CustomDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return apply();
    }

    public CustomDialog setMaskColor(int maskColor) {
        this.maskColor = maskColor;
        return apply();
    }

    public void dismiss() {
        DialogX.runOnTop(activity -> dialog.dismiss());
    }

    private CustomDialog apply() {
        DialogX.runOnTop(activity -> {
            if (dialog != null) {
                dialog.setCancelable(cancelable);
                if (maskColor != 0) {
                    // Here the mask color becomes the dialog window's own background, while in
                    // DialogX it tints the full-screen mask layer behind the dialog.
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(maskColor));
                }
            }
        });
        return this;
    }
}

/*
 * Stand-in for DialogX's custom-view dialog (obfuscated names as the project calls them): W(bind)
 * shows the bind's layout in a dialog, U sets cancelable, V the mask colour, Q dismisses.
 */
package com.kongzue.dialogx.b;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;

import com.kongzue.dialogx.d.f;

public class a_2 {
    private Dialog dialog;
    private boolean cancelable = true;
    private int maskColor;

    public static a_2 W(f<a_2> bind) {
        a_2 custom = new a_2();
        com.kongzue.dialogx.a_2.runOnTop(activity -> {
            View view = LayoutInflater.from(activity).inflate(bind.getLayoutRes(), null);
            custom.dialog = new Dialog(activity);
            custom.dialog.setContentView(view);
            custom.apply();
            bind.onBind(custom, view);
            custom.dialog.show();
        });
        return custom;
    }

    public a_2 U(boolean cancelable) {
        this.cancelable = cancelable;
        return apply();
    }

    public a_2 V(int maskColor) {
        this.maskColor = maskColor;
        return apply();
    }

    public void Q() {
        com.kongzue.dialogx.a_2.runOnTop(activity -> dialog.dismiss());
    }

    private a_2 apply() {
        com.kongzue.dialogx.a_2.runOnTop(activity -> {
            if (dialog != null) {
                dialog.setCancelable(cancelable);
                if (maskColor != 0) {
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(maskColor));
                }
            }
        });
        return this;
    }
}

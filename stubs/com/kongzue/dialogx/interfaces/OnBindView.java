/*
 * Stand-in for DialogX's layout binder: names the layout a custom dialog shows and binds its
 * views in onBind.
 */
package com.kongzue.dialogx.interfaces;

import android.view.View;

public abstract class OnBindView<D> {
    private final int layoutRes;

    public OnBindView(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    public int getLayoutRes() {
        return layoutRes;
    }

    public abstract void onBind(D dialog, View v);
}

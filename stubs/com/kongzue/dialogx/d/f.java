/*
 * Stand-in for DialogX's layout binder (obfuscated name as the project calls it): names the
 * layout a custom dialog shows and binds its views in onBind.
 */
package com.kongzue.dialogx.d;

import android.view.View;

public abstract class f<D> {
    private final int layoutRes;

    public f(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    public int getLayoutRes() {
        return layoutRes;
    }

    public abstract void onBind(D dialog, View v);
}

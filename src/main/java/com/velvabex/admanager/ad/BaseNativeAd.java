/*
 * Native ad base typed NativeAd; shown at a position and size, with hide separate from destroy.
 */
package com.velvabex.admanager.ad;

import com.velvabex.admanager.model.AdType;

public abstract class BaseNativeAd extends BaseAd {
    public BaseNativeAd() {
        super(AdType.NativeAd);
    }

    public abstract void show(int x, int y, int width, int height);

    public abstract void hide();
}

/*
 * Splash ad base: its listener hears only onClose, and destroy removes the subclass's container
 * from its parent.
 */
package com.velvabex.admanager.ad;

import android.app.Activity;
import android.widget.FrameLayout;

import com.velvabex.admanager.model.AdType;

public abstract class BaseSplashAd extends BaseAd {
    public interface AdListener {
        void onClose();
    }

    protected FrameLayout mAdContainer;
    protected AdListener adListener;

    public BaseSplashAd() {
        super(AdType.SplashAd);
    }

    /**
     * AdManager calls onClose itself when no SDK is added, so callers continue from onClose on
     * both paths.
     */
    public abstract void show(String adPosId, Activity activity, AdListener adListener);

    @Override
    public void destroy() {
        super.destroy();
        removeFromParent(mAdContainer);
    }
}

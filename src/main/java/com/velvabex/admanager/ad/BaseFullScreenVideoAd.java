/*
 * Full-screen video base: the listener hears show and close with the ad's ecpm, plus skip and
 * click.
 */
package com.velvabex.admanager.ad;

import android.app.Activity;

import com.velvabex.admanager.model.AdType;

public abstract class BaseFullScreenVideoAd extends BaseAd {
    public interface AdListener {
        void onShow(int ecpm);

        void onClose(int ecpm);

        void onSkipped();

        void onClick();
    }

    protected AdListener adListener;

    public BaseFullScreenVideoAd() {
        super(AdType.FullScreenVideoAd);
    }

    /** Starts a show for this listener. */
    public void show(String adPosId, Activity activity, AdListener adListener) {
        // Subclasses call this first to store the listener and then start their own show; a later
        // show replaces the listener.
        this.adListener = adListener;
    }
}

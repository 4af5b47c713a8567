package com.velvabex.admanager.ad;

import android.app.Activity;

import com.velvabex.admanager.model.AdType;

/**
 * A reward video ad with one listener per show.
 */
public abstract class BaseRewardVideoAd extends BaseAd {
    public interface AdListener {
        void onLoad();

        void onShow();

        /**
         * The shown and rewarded flags arrive together with any error code, message and the ecpm,
         * all in one call.
         */
        void onClose(boolean shown, boolean rewarded, int errorCode, String errorMsg, int ecpm);

        void onError(String msg);
    }

    protected AdListener adListener;
    /** Whether the current show was seen, and whether it earned the reward. */
    protected boolean shown;
    protected boolean gotReward;

    public BaseRewardVideoAd() {
        super(AdType.RewardVideoAd);
    }

    /** Starts a show for this listener. */
    public void show(String adPosId, Activity activity, AdListener adListener) {
        this.adListener = adListener;
        // Only shown is reset for the new show; gotReward is left to the subclass.
        shown = false;
    }
}

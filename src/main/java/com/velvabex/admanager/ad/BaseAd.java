package com.velvabex.admanager.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.velvabex.admanager.model.AdType;
import com.velvabex.logutils.KLog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * What every ad has: its activity, position id and ecpm, and its events, each reported to UMeng
 * with the ad type and position id (and the ecpm for earn).
 */
public abstract class BaseAd {
    /**
     * Set by each subclass's init; every event is reported against this activity.
     */
    protected Activity mActivity;
    protected String adPosId;
    /**
     * A whole number, 0 until setEcpm first parses a value.
     */
    protected int ecpm;
    /**
     * Fixed by the subclass constructor, and it names the ad in every event.
     */
    private final AdType adType;

    protected BaseAd(AdType adType) {
        this.adType = adType;
    }

    public abstract void init(Activity activity, String adPosId);

    /**
     * Subclasses call this first and then release their own views and SDK objects.
     */
    public void destroy() {
        log("destroy");
    }

    /** Takes an ad's view off the screen it was added to. */
    protected static void removeFromParent(View view) {
        // The cast relies on the parent being a ViewGroup, as it is for views added with addView
        // or addContentView.
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /** The SDK's pre-eCPM string truncated to an int; a non-numeric one keeps the last ecpm. */
    protected void setEcpm(String preEcpm) {
        try {
            // For example, "12.7" gives 12. A null or non-numeric string throws, and the exception
            // is swallowed below.
            ecpm = (int) Float.parseFloat(preEcpm);
        } catch (Exception ignored) {
        }
    }

    protected void log(String fmt, Object... args) {
        KLog.d(getClass().getSimpleName(), fmt, args);
    }

    protected void onError(int code, String msg) {
        KLog.e(getClass().getSimpleName(), adType + " " + adPosId + " error " + code + ": " + msg);
    }

    protected void sendOnLoadEvent() {
        sendEvent("广告加载", null);
    }

    protected void sendOnShowEvent() {
        sendEvent("广告展示", null);
    }

    protected void sendOnClickEvent() {
        sendEvent("广告点击", null);
    }

    protected void sendOnCloseEvent() {
        sendEvent("广告关闭", null);
    }

    protected void sendOnCompleteEvent() {
        sendEvent("广告完成", null);
    }

    protected void sendOnEarnEvent() {
        sendEvent("广告收益", String.valueOf(ecpm));
    }

    private void sendEvent(String event, String value) {
        // A new map is built for each event; adPosId is put in even when it is null.
        Map<String, String> attributes = new HashMap<>();
        attributes.put("type", adType.name());
        attributes.put("adPosId", adPosId);
        if (value != null) {
            attributes.put("ecpm", value);
        }
        log("%s %s", event, attributes);
        MobclickAgent.onEvent(mActivity, event, attributes);
    }
}

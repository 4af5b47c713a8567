/*
 * Stand-in for what every GroMore ad has: its pre-eCPM (a numeric string, here a price taken from
 * the ad unit id so each position has its own), its ad network and destroy. A stand-in ad is a
 * plain coloured placeholder view.
 */
package com.bytedance.msdk.api;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class TTBaseAd {
    protected final String adUnitId;
    protected boolean destroyed;

    protected TTBaseAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getPreEcpm() {
        return String.format(java.util.Locale.US, "%d.%d", 100 + Math.floorMod(adUnitId.hashCode(), 900), Math.floorMod(adUnitId.hashCode(), 10));
    }

    public int getAdNetworkPlatformId() {
        return 1;
    }

    public void destroy() {
        destroyed = true;
    }

    protected View placeholder(Context context, Runnable onShow) {
        TextView view = new TextView(context);
        view.setText("广告");
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(0x1E, 0x6F, 0xD9));
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                onShow.run();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return view;
    }
}

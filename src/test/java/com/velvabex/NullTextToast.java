package com.velvabex;

import android.content.Context;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Android takes a toast made with null text (Proxy sets the text afterwards); Robolectric's own
 * shadow does not, so this one lets it through as Android does.
 */
@Implements(Toast.class)
public class NullTextToast extends ShadowToast {
    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        // Null becomes empty text so the shadow accepts the toast; Proxy sets the real text later.
        return ShadowToast.makeText(context, text == null ? "" : text, duration);
    }
}

package com.velvabex.gamelauncher.launch;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * A link in the agreement text: blue and not underlined; the subclass says where it goes.
 */
public abstract class CustomClickableSpan extends ClickableSpan {
    @Override
    public void updateDrawState(TextPaint ds) {
        // Replaces ClickableSpan's default link colour and underline; super is not called.
        ds.setColor(Color.rgb(0x1E, 0x6F, 0xD9));
        ds.setUnderlineText(false);
    }
}

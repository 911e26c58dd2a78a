package com.app.huiyicheng.taohong.ui.View;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Clickable text drawn as plain text; subclasses give the click its action.
 */
public class DefualtClickSpan extends ClickableSpan {
    @Override
    public void onClick(View widget) {
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(Color.parseColor("#333333"));
        ds.setUnderlineText(false);
        ds.clearShadowLayer();
    }
}

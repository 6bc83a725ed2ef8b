/*
 * Draws and measures spanned text with the paint's own link color and an underline, with both
 * passes sharing one helper.
 */
package com.welravel.skykids.util.text;

import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class LinkTextStyleSpan extends MetricAffectingSpan {

    @Override
    public void updateDrawState(TextPaint tp) {
        applyLinkStyle(tp);
    }

    @Override
    public void updateMeasureState(TextPaint p) {
        applyLinkStyle(p);
    }

    private void applyLinkStyle(TextPaint tp) {
        tp.setColor(tp.linkColor);
        tp.setUnderlineText(true);
    }
}

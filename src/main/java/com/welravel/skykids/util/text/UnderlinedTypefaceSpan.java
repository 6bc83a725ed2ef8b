package com.welravel.skykids.util.text;

import android.graphics.Typeface;
import android.text.TextPaint;

/**
 * A typeface span that underlines its text
 */
public class UnderlinedTypefaceSpan extends uk.co.chrisjenx.calligraphy.CalligraphyTypefaceSpan {

    /**
     * Constructor.
     *
     * @param typeface The font family for this typeface, or null for the default typeface.
     */
    public UnderlinedTypefaceSpan(Typeface typeface) {
        // A null typeface falls back to Typeface.DEFAULT.
        super((typeface == null)? Typeface.DEFAULT : typeface);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        super.updateDrawState(paint);
        // The underline is set after the parent call, so the parent's changes to the paint do not
        // undo it.
        paint.setUnderlineText(true);
    }
}

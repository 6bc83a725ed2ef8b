/*
 * Lets a span of text use a Typeface object rather than a font family name. Both the draw and
 * measure callbacks set the same typeface on the paint, so the text is measured with the same
 * glyph widths it is drawn with.
 */
package com.welravel.skykids.util;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * Custom span to apply a typeface to a particular part of a text view
 */
public class CustomTypefaceSpan extends TypefaceSpan {
    private final Typeface typeface;

    public CustomTypefaceSpan(final Typeface typeface) {
        super("");
        this.typeface = typeface;
    }

    private static void applyTypeface(Paint paint, Typeface typeface) {
        paint.setTypeface(typeface);
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        applyTypeface(textPaint, typeface);
    }

    @Override
    public void updateMeasureState(TextPaint textPaint) {
        applyTypeface(textPaint, typeface);
    }
}

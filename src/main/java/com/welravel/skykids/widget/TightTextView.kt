/*
 * Turns off includeFontPadding once, at construction.
 */
package com.welravel.skykids.widget

import android.content.Context
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet

/**
 * A text view without the font's extra space above and below its lines.
 */
class TightTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        // Runs after the superclass has applied the XML attributes, so it overrides any
        // includeFontPadding set there.
        includeFontPadding = false
    }
}

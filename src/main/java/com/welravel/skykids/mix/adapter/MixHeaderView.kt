/*
 * Text view for a mix rail's title. It takes its margins as dimension resource ids and resolves
 * them to pixels itself.
 */
package com.welravel.skykids.mix.adapter

import android.content.Context
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet
import android.view.ViewGroup
import com.welravel.skykids.R

/**
 * The title above a mix rail; its margins are dimension resource ids.
 */
class MixHeaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : AppCompatTextView(context, attrs, defStyleAttr) {

    fun bind(text: String, marginTop: Int, marginBottom: Int, color: Int) {
        setTitle(text, marginTop, marginBottom)
        // color is a colour value, not a resource id.
        setTextColor(color)
    }

    /**
     * Margins change only when the view already has margin layout params; otherwise just the text
     * changes. Reassigning layoutParams requests a layout, so the new margins take effect.
     */
    fun setTitle(text: String, marginTop: Int, marginBottom: Int = R.dimen.grid_0x) {
        this.text = text
        (layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            it.topMargin = resources.getDimensionPixelOffset(marginTop)
            it.bottomMargin = resources.getDimensionPixelOffset(marginBottom)
            layoutParams = it
        }
    }
}

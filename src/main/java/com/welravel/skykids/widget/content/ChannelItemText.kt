/*
 * Builds a vertical LinearLayout of three TextViews, created and added in order when the view is
 * made. Each setter hands one row and an ItemTextBinder to bind, which copies the binder's text,
 * line limit and visibility onto that row.
 */
package com.welravel.skykids.widget.content

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

/**
 * The text rows under a content tile: a title and two more rows.
 */
class ChannelItemText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    private val rows = List(3) { TextView(context).also { addView(it) } }

    init {
        orientation = VERTICAL
    }

    fun setTitleText(binder: ItemTextBinder) = bind(rows[0], binder)

    fun setSecondRowText(binder: ItemTextBinder) = bind(rows[1], binder)

    fun setThirdRowText(binder: ItemTextBinder) = bind(rows[2], binder)

    private fun bind(row: TextView, binder: ItemTextBinder) {
        row.text = binder.text
        row.maxLines = binder.maxLines
        // GONE rather than INVISIBLE, so a hidden row takes no space.
        row.visibility = if (binder.visible) View.VISIBLE else View.GONE
    }
}

/*
 * Pads each item whose style is GridSpacing on all four sides by half of spacing() times the list
 * width, so neighbouring items end up one full spacing apart.
 */
package com.welravel.skykids.widget.decoration

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View
import com.welravel.skykids.widget.style.GridSpacing
import com.welravel.skykids.widget.style.StyleLookUp

class GridSpacingDecoration(private val styleLookUp: StyleLookUp) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Views with no adapter position, such as views being removed, get no offset.
        if (parent.getChildAdapterPosition(view) == RecyclerView.NO_POSITION) {
            return
        }

        val viewHolder = parent.getChildViewHolder(view)
        val style = styleLookUp.getStyle(viewHolder.itemViewType)

        if (style is GridSpacing) {
            // For example, a width of 1000 and a spacing of 0.02 give 10 px on each side.
            val spacing = (parent.measuredWidth * style.spacing() / 2).toInt()
            outRect.set(spacing, spacing, spacing, spacing)
        }
    }
}

/*
 * Maps each item's view type to a span width and a style through optional lookup tables, exposing
 * both for a GridLayoutManager and for item styling.
 */
package com.welravel.skykids.adapter

import android.support.v7.util.DiffUtil
import android.support.v7.widget.GridLayoutManager
import com.welravel.skykids.widget.style.DefaultStyle
import com.welravel.skykids.widget.style.Style
import com.welravel.skykids.widget.style.StyleLookUp

abstract class GridBaseAdapter<T>(
    spanSizeLookupTable: Map<Int, Int>? = null,
    styleLookupTable: Map<Int, Style>? = null,
    private val spanCount: Int,
    diffUtilCallbackProvider: ((oldItems: List<T>, newItems: List<T>) -> DiffUtil.Callback)? = null,
    vararg adapterDelegates: AdapterDelegate<List<T>>
) : BaseAdapter<T>(diffUtilCallbackProvider, *adapterDelegates) {

    // Without a lookup table every item takes a single span
    val spanSizeLookup: GridLayoutManager.SpanSizeLookup =
            object : GridLayoutManager.SpanSizeLookup() {
                // With a table, an unlisted view type spans the full row; e.g. spanCount 3 and
                // table {1 to 1}: type 1 takes 1 span, type 4 takes 3.
                override fun getSpanSize(position: Int): Int =
                        spanSizeLookupTable?.let { it[getItemViewType(position)] ?: spanCount } ?: 1
    }

    val styleLookup: StyleLookUp =
            object : StyleLookUp {
                override fun getStyle(viewType: Int): Style {
                    // DefaultStyle is used both with no table and for an unlisted view type.
                    return styleLookupTable?.get(viewType) ?: DefaultStyle
                }
    }

    fun getSpanCount(): Int = spanCount
}

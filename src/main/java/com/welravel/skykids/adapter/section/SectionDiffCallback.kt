/*
 * Lets DiffUtil compare two row snapshots by position and equality.
 */
package com.welravel.skykids.adapter.section

import android.support.v7.util.DiffUtil

/**
 * Compares two lists of rows by equality, so only the rows that changed are redrawn.
 */
class SectionDiffCallback(private val oldItems: List<Section>, private val newItems: List<Section>) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldItems.size

    override fun getNewListSize(): Int = newItems.size

    /**
     * Identity and contents are both plain equality. A row whose data changed therefore counts as
     * one removed row and one new row, not as an update in place.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
            oldItems[oldItemPosition] == newItems[newItemPosition]

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
            oldItems[oldItemPosition] == newItems[newItemPosition]
}

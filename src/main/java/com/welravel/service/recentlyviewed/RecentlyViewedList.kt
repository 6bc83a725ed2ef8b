/*
 * Keeps records newest first; addEpisode moves a repeat to the front and caps the list at twelve.
 */
package com.welravel.service.recentlyviewed

import com.welravel.service.recentlyviewed.model.RecentlyViewedRecord

class RecentlyViewedList(private val recentlyViewedList: MutableList<RecentlyViewedRecord> = ArrayList(12)) {

    val list: List<RecentlyViewedRecord>
        get() = recentlyViewedList

    /**
     * A record found through equals moves to the front; a new record added to a list of 12 drops
     * the last, oldest entry.
     */
    fun addEpisode(recentlyViewedRecord: RecentlyViewedRecord) {
        val index = recentlyViewedList.indexOf(recentlyViewedRecord)
        val size = recentlyViewedList.size
        if (index < 0 || size < index) {
            if (recentlyViewedList.size == 12) recentlyViewedList.removeAt(size - 1)
        } else {
            recentlyViewedList.removeAt(index)
        }
        recentlyViewedList.add(0, recentlyViewedRecord)
    }
}

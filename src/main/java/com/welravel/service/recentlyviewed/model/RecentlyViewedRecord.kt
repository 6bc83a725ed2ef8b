/*
 * Holds an immutable snapshot of one viewed asset, made of its asset id, playback position,
 * series, title and timestamp.
 */
package com.welravel.service.recentlyviewed.model

/**
 * One watched episode: where it stopped and when. Two records of the same episode are equal
 * whatever their position, so that watching an episode again moves its record to the front.
 */
class RecentlyViewedRecord(val assetId: String,
                           val position: Int,
                           val seriesId: String,
                           val title: String,
                           val timestamp: Long) {

    /**
     * Only assetId is compared, so a differing position, title or timestamp never makes two
     * records unequal; hashCode below uses the same field to stay consistent with this.
     */
    override fun equals(other: Any?): Boolean = other is RecentlyViewedRecord && other.assetId == assetId

    override fun hashCode(): Int = assetId.hashCode()
}

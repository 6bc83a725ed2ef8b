/*
 * Declares per-persona operations keyed by personaId: adding one record, replacing the whole list
 * at once, and reading the list back as an RxJava Observable.
 */
package com.welravel.service.recentlyviewed

import com.welravel.service.recentlyviewed.model.RecentlyViewedRecord
import rx.Observable

/**
 * The recently viewed items of each persona.
 */
interface RecentlyViewedService {
    fun addRecentlyViewed(personaId: String, recentlyViewedRecord: RecentlyViewedRecord)
    fun setRecentlyViewedList(personaId: String, recentlyViewedRecords: List<RecentlyViewedRecord>)
    fun getRecentlyViewed(personaId: String): Observable<List<RecentlyViewedRecord>>
}

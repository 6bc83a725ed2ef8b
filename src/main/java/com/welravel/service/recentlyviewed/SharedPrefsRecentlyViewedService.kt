/*
 * Persists each persona's recently viewed list as Gson JSON in a private SharedPreferences file,
 * keyed by persona id. Adding reads the stored list, updates it through RecentlyViewedList and
 * writes it back; unreadable JSON is replaced by an empty list.
 */
package com.welravel.service.recentlyviewed

import android.content.Context
import com.welravel.service.recentlyviewed.model.RecentlyViewedRecord
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import rx.Observable

class SharedPrefsRecentlyViewedService(context: Context) : RecentlyViewedService {

    private val storage = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
    /**
     * Gson serializes RecentlyViewedList by its field name, so renaming that field changes the
     * stored format.
     */
    private val gson = Gson()

    override fun addRecentlyViewed(personaId: String, recentlyViewedRecord: RecentlyViewedRecord) {
        val recentlyViewedList = getRecentlyViewedList(personaId)
        recentlyViewedList.addEpisode(recentlyViewedRecord)
        saveRecentlyViewedList(personaId, recentlyViewedList)
    }

    override fun setRecentlyViewedList(personaId: String, recentlyViewedRecords: List<RecentlyViewedRecord>) {
        // Stores the given records as they are, without the deduplication or twelve-item cap of
        // addEpisode.
        saveRecentlyViewedList(personaId, RecentlyViewedList(recentlyViewedRecords.toMutableList()))
    }

    /**
     * Storage is read when this is called, not on subscription.
     */
    override fun getRecentlyViewed(personaId: String): Observable<List<RecentlyViewedRecord>> = Observable.just(getRecentlyViewedList(personaId).list)

    private fun getRecentlyViewedList(personaId: String): RecentlyViewedList {
        return try {
            // A persona with nothing stored parses the empty JSON object instead.
            gson.fromJson<RecentlyViewedList>(storage.getString(personaId, EMPTY_JSON_OBJECT), RecentlyViewedList::class.java)
        } catch (e: JsonSyntaxException) {
            val list = RecentlyViewedList()
            saveRecentlyViewedList(personaId, list)
            list
        }
    }

    private fun saveRecentlyViewedList(personaId: String, recentlyViewedList: RecentlyViewedList) {
        storage.edit().putString(personaId, gson.toJson(recentlyViewedList)).apply()
    }

    companion object {
        private const val EMPTY_JSON_OBJECT = "{}"
        private const val FILE_NAME = "recently-viewed"
    }
}

/*
 * Builds the search list from four delegates with view types 0 to 3: show rows, loading, no
 * results and error. Each new section list is diffed against the old one with SectionDiffCallback.
 * The show click listener goes to the show delegate, and the retry listener is wrapped in a lambda
 * for the error delegate.
 */
package com.welravel.skykids.search.view.adapter

import com.welravel.service.dataservice.model.Show
import com.welravel.skykids.adapter.BaseAdapter
import com.welravel.skykids.adapter.section.Section
import com.welravel.skykids.adapter.section.SectionDiffCallback
import com.welravel.skykids.mix.adapter.LoadingAdapterDelegate
import com.welravel.skykids.search.adapter.SearchEmptyAdapterDelegate
import com.welravel.skykids.search.adapter.SearchErrorAdapterDelegate
import com.welravel.skykids.shows.view.adapter.ShowItemAdapterDelegate

/**
 * The shows a search found, or the loading, no-result or error (with retry) row in their place.
 */
class SearchAdapter(showClickListener: (Show) -> Unit, retryClickListener: () -> Unit) :
        BaseAdapter<Section>({ oldItems, newItems -> SectionDiffCallback(oldItems, newItems) },
                ShowItemAdapterDelegate(showClickListener, 0),
                LoadingAdapterDelegate(1),
                SearchEmptyAdapterDelegate(2),
                SearchErrorAdapterDelegate(3, { retryClickListener() })) {

    fun setSections(sections: List<Section>) = setData(sections)
}

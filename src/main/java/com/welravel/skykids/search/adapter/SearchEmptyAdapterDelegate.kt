/*
 * Builds the list row shown when a search finds nothing. It claims the position holding the single
 * SearchEmptyContentSection value and inflates view_search_empty_content for it. On bind, it fills
 * the row with a random picture from default_error_images and the section's message.
 * onBindViewHolder casts without checking, so it relies on isForViewType having matched first.
 */
package com.welravel.skykids.search.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.welravel.skykids.R
import com.welravel.skykids.adapter.AdapterDelegate
import com.welravel.skykids.adapter.section.SearchEmptyContentSection
import com.welravel.skykids.adapter.section.Section
import com.welravel.skykids.adapter.viewholder.KidsViewHolder
import com.welravel.skykids.extensions.getRandomIdFromArray
import com.welravel.skykids.extensions.inflate
import kotlinx.android.synthetic.main.view_search_empty_content.view.*

class SearchEmptyAdapterDelegate(
    viewType: Int
) : AdapterDelegate<List<Section>>(viewType) {

    override fun isForViewType(
        items: List<Section>,
        position: Int
    ): Boolean {
        // This compares by reference identity, not by type. Only the one SearchEmptyContentSection
        // value matches, and every other Section falls to another delegate.
        return items[position] === SearchEmptyContentSection
    }

    override fun onCreateViewHolder(
        parent: ViewGroup
    ): SearchEmptyViewHolder {
        return SearchEmptyViewHolder(
            parent.inflate(R.layout.view_search_empty_content)
        )
    }

    override fun onBindViewHolder(
        items: List<Section>,
        position: Int,
        holder: RecyclerView.ViewHolder
    ) {
        (holder as SearchEmptyViewHolder).bind(
            items[position] as SearchEmptyContentSection
        )
    }

    inner class SearchEmptyViewHolder(view: View) : KidsViewHolder(view) {
        fun bind(emptyContentSection: SearchEmptyContentSection) {
            containerView.apply {
                // A new random picture is picked on each bind, so the image can change whenever
                // the row is rebound.
                buddyImageView.setImageResource(resources.getRandomIdFromArray(R.array.default_error_images))
                emptyMessageTextView.text = resources.getText(emptyContentSection.messageResId)
            }
        }
    }
}

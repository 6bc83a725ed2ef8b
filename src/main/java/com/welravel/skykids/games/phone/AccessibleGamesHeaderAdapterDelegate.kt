/*
 * Renders accessible-game header rows in a sectioned list. The delegate claims positions holding
 * an AccessibleGameHeaderSection and inflates item_games_header for them, and its holder shows
 * only the section's text.
 */
package com.welravel.skykids.games.phone

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

import com.welravel.skykids.R
import com.welravel.skykids.adapter.AdapterDelegate
import com.welravel.skykids.adapter.section.AccessibleGameHeaderSection
import com.welravel.skykids.adapter.section.Section
import com.welravel.skykids.adapter.viewholder.KidsViewHolder
import com.welravel.skykids.extensions.inflate
import kotlinx.android.synthetic.main.item_games_header.view.*

class AccessibleGamesHeaderAdapterDelegate(viewType: Int) : AdapterDelegate<List<Section>>(viewType) {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder = createHeaderViewHolder(parent)

    // Selection is by item type alone, so no other delegate on the same adapter may also claim
    // AccessibleGameHeaderSection.
    override fun isForViewType(items: List<Section>, position: Int) = items[position] is AccessibleGameHeaderSection

    fun createHeaderViewHolder(parent: ViewGroup) = HeaderViewHolder(parent.inflate(R.layout.item_games_header))

    // Both casts rely on the adapter pairing this holder with positions this delegate accepted; a
    // mismatch throws ClassCastException.
    override fun onBindViewHolder(items: List<Section>, position: Int, holder: RecyclerView.ViewHolder) {
        (holder as HeaderViewHolder).bind(items[position] as AccessibleGameHeaderSection)
    }

    inner class HeaderViewHolder(view: View) : KidsViewHolder(view) {

        fun bind(headerSection: AccessibleGameHeaderSection) {
            with(containerView) {
            // The layout also holds an arc and an image, and both are hidden so the header shows
            // text only.
            headerArc.visibility = View.GONE
            gamesHeaderImageView.visibility = View.GONE
            gamesHeaderTextView.visibility = View.VISIBLE

            gamesHeaderTextView.text = headerSection.text
            }
        }
    }

}

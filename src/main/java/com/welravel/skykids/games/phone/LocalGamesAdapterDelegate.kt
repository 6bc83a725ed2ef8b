/*
 * Renders the local-games header row inside a list of sections. isForViewType claims a position
 * only when its item is a LocalGameHeaderSection. That position then gets a view holder inflated
 * from the header layout, and onBindViewHolder passes the section to it. The holder shows or
 * removes the arc and sets the header image and its accessibility description.
 */
package com.welravel.skykids.games.phone

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.welravel.skykids.R
import com.welravel.skykids.adapter.AdapterDelegate
import com.welravel.skykids.adapter.section.LocalGameHeaderSection
import com.welravel.skykids.adapter.section.Section
import com.welravel.skykids.adapter.viewholder.KidsViewHolder
import com.welravel.skykids.extensions.ImageBinder
import com.welravel.skykids.extensions.inflate
import kotlinx.android.synthetic.main.item_games_header.view.*

class LocalGamesAdapterDelegate(viewType: Int) : AdapterDelegate<List<Section>>(viewType) {

    override fun onCreateViewHolder(parent: ViewGroup): HeaderViewHolder {
        return HeaderViewHolder(parent.inflate(R.layout.item_games_header))
    }

    override fun isForViewType(items: List<Section>, position: Int): Boolean {
        return items[position] is LocalGameHeaderSection
    }

    override fun onBindViewHolder(items: List<Section>, position: Int, holder: RecyclerView.ViewHolder) {
        // Both casts rely on isForViewType having matched this position; any other holder or
        // section type throws ClassCastException.
        val headerHolder = holder as HeaderViewHolder
        val headerSection = items[position] as LocalGameHeaderSection
        headerHolder.bind(headerSection)
    }

    inner class HeaderViewHolder(view: View) : KidsViewHolder(view) {
        fun bind(headerSection: LocalGameHeaderSection) {
            with(containerView) {
            headerArc.run {
                // GONE removes the arc from layout entirely instead of leaving an empty gap.
                visibility = if (headerSection.showArc) View.VISIBLE else View.GONE
            }
            gamesHeaderImageView.run {
                // contentDescriptionRes is resolved as a string resource, so it must be a valid
                // string id.
                contentDescription = context.getString(headerSection.contentDescriptionRes)
                ImageBinder.setDrawable(this, headerSection.headerImage)
            }
            }
        }

    }
}

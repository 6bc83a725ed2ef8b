/*
 * Adapter delegate that claims every ShowTitleSection row, inflates the shared bucket header label
 * layout for it and puts the section's title on its MixHeaderView with the grid_10x dimension. Its
 * view type number is supplied by whichever adapter registers it.
 */
package com.welravel.skykids.shows.adapter

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.welravel.skykids.R
import com.welravel.skykids.adapter.AdapterDelegate
import com.welravel.skykids.adapter.section.Section
import com.welravel.skykids.adapter.viewholder.KidsViewHolder
import com.welravel.skykids.extensions.inflate
import com.welravel.skykids.mix.adapter.MixHeaderView

/**
 * The show title row of the show page.
 */
class ShowHeaderDelegate(viewType: Int) : AdapterDelegate<List<Section>>(viewType) {

    override fun isForViewType(items: List<Section>, position: Int): Boolean = items[position] is ShowTitleSection

    override fun onCreateViewHolder(parent: ViewGroup): KidsViewHolder = KidsViewHolder(parent.inflate(R.layout.bucket_header_label))

    override fun onBindViewHolder(items: List<Section>, position: Int, holder: RecyclerView.ViewHolder) {
        // The cast relies on this delegate being bound only to rows that isForViewType claimed.
        holder.itemView.findViewById<MixHeaderView>(R.id.mixHeaderView).setTitle((items[position] as ShowTitleSection).title, R.dimen.grid_10x)
    }
}

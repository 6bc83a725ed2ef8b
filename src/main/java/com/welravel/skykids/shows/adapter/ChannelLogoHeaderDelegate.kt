/*
 * Renders the channel-logo header row of a section list. It claims each position whose item is a
 * ShowChannelLogoSection, inflates the channel logo layout, and on bind passes the channel's
 * alternate logo URL, name and alternate colour to the header view.
 */
package com.welravel.skykids.shows.adapter

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.welravel.skykids.R
import com.welravel.skykids.adapter.AdapterDelegate
import com.welravel.skykids.adapter.section.Section
import com.welravel.skykids.adapter.viewholder.KidsViewHolder
import com.welravel.skykids.extensions.inflate
import kotlinx.android.synthetic.main.item_show_channel_logo.view.channelLogoHeader

class ChannelLogoHeaderDelegate(viewType: Int) : AdapterDelegate<List<Section>>(viewType) {

    override fun onCreateViewHolder(parent: ViewGroup): KidsViewHolder {
        return KidsViewHolder(parent.inflate(R.layout.item_show_channel_logo))
    }

    override fun isForViewType(items: List<Section>, position: Int) =
            items[position] is ShowChannelLogoSection

    override fun onBindViewHolder(items: List<Section>, position: Int, holder: RecyclerView.ViewHolder): Unit =
            with(items[position] as ShowChannelLogoSection) {
                // Destructuring takes the section's first component, the channel. The unchecked
                // cast above relies on isForViewType having matched this position.
                val (channel) = this
                holder.itemView.apply {
                    channelLogoHeader.setChannelLogo(channel.alternateLogoUrl, channel.name, channel.alternateColor)
                    // The channel name also serves as the row's accessibility description.
                    contentDescription = channel.name
                }
            }
}

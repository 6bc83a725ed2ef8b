/*
 * Renders header rows in the same sectioned list. Positions holding any HeaderSection go to this
 * delegate, which inflates the header label layout and passes the section to its holder. The
 * holder turns the section into text, either by formatting a string resource with its arguments or
 * by taking the stored text. It then gives that text, the section's top and bottom margins and the
 * delegate's color to the MixHeaderView.
 */
package com.welravel.skykids.mix.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.welravel.skykids.R
import com.welravel.skykids.ViewIds
import com.welravel.skykids.adapter.AdapterDelegate
import com.welravel.skykids.adapter.section.FormattedHeaderSection
import com.welravel.skykids.adapter.section.HeaderSection
import com.welravel.skykids.adapter.section.Section
import com.welravel.skykids.adapter.section.TextHeaderSection
import com.welravel.skykids.adapter.viewholder.KidsViewHolder
import com.welravel.skykids.extensions.inflate

/**
 * The color is an ARGB int shared by every header this delegate binds. The hex default does not
 * fit in an Int, so it is a Long, and toInt() keeps its low 32 bits, giving a negative Int for
 * this opaque color.
 */
class HeaderAdapterDelegate(viewType: Int, private val color: Int = 0xFF13B7FF.toInt()) : AdapterDelegate<List<Section>>(viewType) {
    override fun isForViewType(items: List<Section>, position: Int): Boolean = items[position] is HeaderSection

    override fun onCreateViewHolder(parent: ViewGroup): HeaderViewHolder {
        return HeaderViewHolder(inflate(parent, R.layout.bucket_header_label))
    }

    /**
     * The casts rely on isForViewType having accepted this position and on the holder coming from
     * onCreateViewHolder.
     */
    override fun onBindViewHolder(items: List<Section>, position: Int, holder: RecyclerView.ViewHolder) {
        val headerViewHolder = holder as HeaderViewHolder
        val headerSection = items[position] as HeaderSection
        headerViewHolder.bind(headerSection)
    }

    inner class HeaderViewHolder(view: View) : KidsViewHolder(view) {
        fun bind(section: HeaderSection) {
            val view = itemView
            // Only two subtypes are handled, so any other HeaderSection passes isForViewType but
            // throws IllegalArgumentException here at bind time; the spread operator passes
            // formatArgs as separate vararg values.
            val headerText = when (section) {
                is FormattedHeaderSection -> view.resources.getString(section.textResId, *section.formatArgs)
                is TextHeaderSection -> section.text
                else -> throw IllegalArgumentException("Header type not supported")
            }
            view.findViewById<MixHeaderView>(ViewIds.mixHeaderView).bind(headerText, section.marginTop, section.marginBottom, color)
        }
    }
}

/*
 * Renders ShowItem entries of a mixed Section list. isForViewType claims a position only when its
 * item is a ShowItem, so onBindViewHolder can cast without checking. Each bind fills the title,
 * image and spoken label and routes presses to showClickListener.
 */
package com.welravel.skykids.shows.view.adapter

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.welravel.service.dataservice.model.Show
import com.welravel.service.dataservice.util.ImageType
import com.welravel.skykids.R
import com.welravel.skykids.adapter.AdapterDelegate
import com.welravel.skykids.adapter.section.Section
import com.welravel.skykids.adapter.viewholder.KidsViewHolder
import com.welravel.skykids.extensions.inflate
import com.welravel.skykids.image.ImageLoader

/**
 * A show's tile: its image and title; a press opens the show.
 */
class ShowItemAdapterDelegate(private val showClickListener: (Show) -> Unit, viewType: Int) : AdapterDelegate<List<Section>>(viewType) {

    override fun isForViewType(items: List<Section>, position: Int): Boolean = items[position] is ShowItem

    override fun onCreateViewHolder(parent: ViewGroup): KidsViewHolder = KidsViewHolder(parent.inflate(R.layout.item_show))

    override fun onBindViewHolder(items: List<Section>, position: Int, holder: RecyclerView.ViewHolder) {
        val show = (items[position] as ShowItem).show
        holder.itemView.apply {
            (findViewById<TextView>(R.id.textview_show_title)).text = show.title
            // The label is built from a string resource with the title filled in, so a screen
            // reader names the show the tile opens.
            contentDescription = context.getString(R.string.search_result_button_accessibility, show.title)
            // When the show has no LARGE image, the load is skipped.
            show.images[ImageType.LARGE]?.let { ImageLoader.load(findViewById<ImageView>(R.id.imageview_show), it, placeholderRes = 0) }
            // The listener is replaced on every bind, so a recycled holder always opens the show
            // it now displays.
            setOnClickListener { showClickListener(show) }
        }
    }
}

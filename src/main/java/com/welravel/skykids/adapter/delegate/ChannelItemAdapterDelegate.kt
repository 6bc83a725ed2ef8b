package com.welravel.skykids.adapter.delegate

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.welravel.skykids.adapter.AdapterDelegate
import com.welravel.skykids.adapter.section.ContentSection
import com.welravel.skykids.adapter.section.Section
import com.welravel.skykids.adapter.viewholder.KidsViewHolder

/**
 * A content tile (an episode, a game): a press on the tile hands its section to the listener.
 */
abstract class ChannelItemAdapterDelegate<T : ContentSection>(
    private val clickListener: (T) -> Unit,
    viewType: Int
) : AdapterDelegate<List<Section>>(viewType) {

    abstract fun inflateView(parent: ViewGroup): View

    abstract fun createViewHolder(view: View): ChannelItemViewHolder

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder = createViewHolder(inflateView(parent))

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(items: List<Section>, position: Int, holder: RecyclerView.ViewHolder) {
        // The cast is unchecked at runtime, so it relies on the subclass's isForViewType claiming
        // only rows of type T.
        val contentSection = items[position] as T
        // The listener is set again on every bind, so a recycled holder reports the row it now
        // shows, not the one it showed before.
        holder.itemView.setOnClickListener { clickListener(contentSection) }
        (holder as ChannelItemAdapterDelegate<T>.ChannelItemViewHolder).bindContent(holder.itemView, contentSection, position)
    }

    /**
     * An inner class, so each holder belongs to its delegate instance and its T; the default
     * bindContent draws nothing.
     */
    open inner class ChannelItemViewHolder(view: View) : KidsViewHolder(view) {
        open fun bindContent(view: View, contentSection: T, position: Int) {
        }
    }
}

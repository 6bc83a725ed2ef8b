/*
 * Shows a list of channels as logo images, one ImageView row per channel, redrawn whenever
 * setChannels replaces the list.
 */
package com.welravel.skykids.persona

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.ImageView
import com.welravel.service.dataservice.model.Channel
import com.welravel.skykids.image.ImageLoader

/**
 * The channels grid of the profile set-up: the logo of each channel the persona will see.
 */
class PersonaChannelAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var channels: List<Channel> = emptyList()

    /**
     * Takes the list as given and redraws every row; an empty list shows nothing.
     */
    fun setChannels(channels: List<Channel>) {
        this.channels = channels
        notifyDataSetChanged()
    }

    /**
     * Rows fill the width and take their height from the logo's proportions through
     * adjustViewBounds; there is a single view type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(ImageView(parent.context).apply {
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                adjustViewBounds = true
            }) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val channel = channels[position]
        // The channel name is the row's accessibility text, since the row holds only an image.
        holder.itemView.contentDescription = channel.name
        ImageLoader.load(holder.itemView as ImageView, channel.logoUrl)
    }

    override fun getItemCount(): Int = channels.size
}

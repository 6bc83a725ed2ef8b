/*
 * Shows a ChannelSection as a clickable tile in a list of sections. On bind the holder asks
 * ImageLoader for the channel logo, and its callbacks switch the background between placeholder
 * and tile art and decide whether the channel name shows as text. Without a logo URL it cancels
 * any pending load for the recycled view and shows the name over the placeholder instead. The
 * click handler is set last, whichever branch ran.
 */
package com.welravel.skykids.mix.adapter

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.welravel.service.dataservice.model.Channel
import com.welravel.skykids.R
import com.welravel.skykids.adapter.AdapterDelegate
import com.welravel.skykids.adapter.section.Section
import com.welravel.skykids.adapter.viewholder.KidsViewHolder
import com.welravel.skykids.extensions.inflate
import com.welravel.skykids.extensions.setVisible
import com.welravel.skykids.image.ImageLoader
import com.welravel.skykids.mix.section.ChannelSection
import kotlinx.android.synthetic.main.item_mix_channel.view.*

class ChannelAdapterDelegate(private val channelClickListener: (Channel) -> Unit, viewType: Int) : AdapterDelegate<List<Section>>(viewType) {

    override fun onCreateViewHolder(parent: ViewGroup): ChannelViewHolder = ChannelViewHolder(parent.inflate(R.layout.item_mix_channel))

    override fun isForViewType(items: List<Section>, position: Int) = items[position] is ChannelSection

    override fun onBindViewHolder(items: List<Section>, position: Int, holder: RecyclerView.ViewHolder) {
        val viewHolder = holder as ChannelViewHolder
        val channelSection = items[position] as ChannelSection
        viewHolder.bind(channelSection.channel)
    }

    inner class ChannelViewHolder(view: View) : KidsViewHolder(view) {

        fun bind(channel: Channel) {
            with(containerView) {
                // The channel name goes into a format string, so accessibility services announce
                // the tile as a button with that name.
                contentDescription = context.getString(R.string.general_button_accessibility, channel.name)

                val imageUrl = channel.logoUrl
                // isNullOrBlank treats null, empty and whitespace-only URLs alike, so all of them
                // take the text-only branch.
                if (!imageUrl.isNullOrBlank()) {
                    ImageLoader.load(channelItemLogoImageView, imageUrl, callback = object : ImageLoader.ImageLoadCallback<ImageView> {
                        // Both this callback and onBitmapLoaded set the name's visibility, so
                        // whichever one ImageLoader calls last decides whether the name shows.
                        override fun onLoadSuccess(targetView: ImageView, drawable: Drawable?) {
                            with(channelNameTextView) {
                                text = channel.name
                                setVisible(true)
                            }
                        }

                        // Clears any bitmap left over from a recycled holder and hides the name
                        // while the logo is loading.
                        override fun onPlaceholder(targetView: ImageView, placeholderDrawable: Drawable) {
                            channelItemBackgroundImageView.setImageResource(R.drawable.channel_tile_placeholder)
                            channelItemLogoImageView.setImageBitmap(null)
                            channelNameTextView.setVisible(false)
                        }

                        override fun onBitmapLoaded(targetView: ImageView, bitmap: Bitmap) {
                            channelItemBackgroundImageView.setImageResource(R.drawable.channel_tile_background)
                            targetView.setImageBitmap(bitmap)
                            channelNameTextView.setVisible(false)
                        }

                    })
                } else {
                    // A logo still loading for the channel this holder showed before must not land.
                    ImageLoader.cancel(channelItemLogoImageView)
                    // Matches the placeholder callback's background and cleared logo, but keeps
                    // the name visible because no logo will arrive.
                    channelItemBackgroundImageView.setImageResource(R.drawable.channel_tile_placeholder)
                    channelItemLogoImageView.setImageBitmap(null)
                    with(channelNameTextView) {
                        text = channel.name
                        setVisible(true)
                    }
                }
                // The listener is replaced on every bind, so a recycled holder reports the channel
                // it now shows rather than the previous one.
                setOnClickListener { channelClickListener(channel) }
            }
        }
    }
}

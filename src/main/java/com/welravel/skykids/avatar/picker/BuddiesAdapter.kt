/*
 * Builds each item in code as a full-height image scaled to fit, with no layout file and a single
 * view type. The buddy at a position is Buddy.values()[position], and the item count is the enum's
 * size, so adding a buddy adds a tile.
 */
package com.welravel.skykids.avatar.picker

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.ImageView
import com.welravel.skykids.model.avatar.Buddy

/**
 * The buddy picker's carousel: one image per buddy, in the order of Buddy.values(), which the
 * picker maps positions back to. With the enhanced picker the centred buddy is drawn by the
 * selected-state image over the carousel, so the items show the plain body.
 */
class BuddiesAdapter(private val enhancedBuddyPicker: Boolean) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(ImageView(parent.context).apply {
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
                scaleType = ImageView.ScaleType.FIT_CENTER
                adjustViewBounds = true
            }) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The position is the enum ordinal, and the picker must use the same order to map
        // positions back to buddies.
        val buddy = Buddy.values()[position]
        (holder.itemView as ImageView).apply {
            // With the enhanced picker this is the waving buddy's body; otherwise it is the
            // buddy's selected-state image.
            setImageResource(if (enhancedBuddyPicker) buddy.wavingBuddy.getBodyDrawableRes() else buddy.resources.selectedState)
            // The enum name becomes the text that accessibility services read for the tile.
            contentDescription = buddy.name
        }
    }

    override fun getItemCount(): Int = Buddy.values().size
}

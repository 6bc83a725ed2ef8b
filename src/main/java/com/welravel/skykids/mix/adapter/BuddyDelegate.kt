/*
 * Shows a BuddySection's drawable in a list of sections. isForViewType claims the positions
 * holding a BuddySection, onCreateViewHolder inflates the layout given to the constructor, and
 * onBindViewHolder casts the holder and item before setting that drawable as the buddy image.
 */
package com.welravel.skykids.mix.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.welravel.skykids.R
import com.welravel.skykids.adapter.AdapterDelegate
import com.welravel.skykids.adapter.section.Section
import com.welravel.skykids.adapter.viewholder.KidsViewHolder
import com.welravel.skykids.extensions.inflate
import com.welravel.skykids.mix.section.BuddySection
import kotlinx.android.synthetic.main.item_mix_buddy.view.*

class BuddyDelegate(viewType: Int, private val layout: Int = R.layout.item_mix_buddy) : AdapterDelegate<List<Section>>(viewType) {

    override fun onCreateViewHolder(parent: ViewGroup): BuddyViewHolder = BuddyViewHolder(parent.inflate(layout))

    override fun isForViewType(items: List<Section>, position: Int) = items[position] is BuddySection

    override fun onBindViewHolder(items: List<Section>, position: Int, holder: RecyclerView.ViewHolder) {
        // Both casts rely on this delegate only being asked to bind its own holders at positions
        // where isForViewType returned true; any other pairing throws ClassCastException.
        val viewHolder = holder as BuddyViewHolder
        val section = items[position] as BuddySection
        viewHolder.bind(section.drawable)
    }

    inner class BuddyViewHolder(view: View) : KidsViewHolder(view) {

        fun bind(buddyDrawable: Int) {
            containerView.buddyImageView.setImageResource(buddyDrawable)
        }
    }
}

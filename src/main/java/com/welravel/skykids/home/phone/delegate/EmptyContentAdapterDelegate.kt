/*
 * Adapter delegate that draws an EmptyContentSection inside a list of sections. It claims the
 * positions holding that section type and inflates the empty-content layout. On bind it sets an
 * image that getRandomIdFromArray picks from default_error_images, along with the section's
 * message text.
 */
package com.welravel.skykids.home.phone.delegate

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.welravel.skykids.R
import com.welravel.skykids.adapter.AdapterDelegate
import com.welravel.skykids.adapter.section.EmptyContentSection
import com.welravel.skykids.adapter.section.Section
import com.welravel.skykids.adapter.viewholder.KidsViewHolder
import com.welravel.skykids.extensions.getRandomIdFromArray
import com.welravel.skykids.extensions.inflate

class EmptyContentAdapterDelegate(viewType: Int) : AdapterDelegate<List<Section>>(viewType) {

    /**
     * Matches only when the item at this position is an EmptyContentSection; a position outside
     * items makes the indexing throw.
     */
    override fun isForViewType(items: List<Section>, position: Int): Boolean {
        return items[position] is EmptyContentSection
    }

    override fun onCreateViewHolder(parent: ViewGroup): KidsViewHolder {
        return KidsViewHolder(parent.inflate(R.layout.view_empty_content))
    }

    override fun onBindViewHolder(items: List<Section>,
                                  position: Int,
                                  holder: RecyclerView.ViewHolder) {

        val imageView = holder.itemView.findViewById(R.id.buddyImageView) as ImageView
        imageView.setImageResource(holder.itemView.resources.getRandomIdFromArray(R.array.default_error_images))

        val messageView = holder.itemView.findViewById(R.id.emptyMessageTextView) as TextView
        // The cast is valid only because this delegate is bound just to positions that
        // isForViewType accepted.
        messageView.text = holder.itemView.resources.getText((items[position] as EmptyContentSection).stringRes)
    }
}

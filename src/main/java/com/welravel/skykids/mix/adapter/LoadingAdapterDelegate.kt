/*
 * Renders a loading row for any LoadingSection in a section list. The delegate claims those
 * positions and inflates item_loading for them, and its view holder moves the progress bar
 * vertically and tints the spinner from the section's values.
 */
package com.welravel.skykids.mix.adapter

import android.graphics.PorterDuff
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import com.welravel.skykids.R
import com.welravel.skykids.ViewIds
import com.welravel.skykids.adapter.AdapterDelegate
import com.welravel.skykids.adapter.section.LoadingSection
import com.welravel.skykids.adapter.section.Section
import com.welravel.skykids.adapter.viewholder.KidsViewHolder
import com.welravel.skykids.extensions.inflate

class LoadingAdapterDelegate(viewType: Int) : AdapterDelegate<List<Section>>(viewType) {

    override fun onCreateViewHolder(parent: ViewGroup): LoadingViewHolder = LoadingViewHolder(
            parent.inflate(R.layout.item_loading))

    /**
     * Chooses this row by the item's runtime type alone, so any LoadingSection gets it whatever
     * its values.
     */
    override fun isForViewType(items: List<Section>,
                               position: Int): Boolean = items[position] is LoadingSection

    override fun onBindViewHolder(items: List<Section>,
                                  position: Int,
                                  holder: RecyclerView.ViewHolder) {

        val loadingViewHolder = holder as LoadingViewHolder
        val loadingSection = items[position] as LoadingSection

        loadingViewHolder.bind(loadingSection)
    }

    inner class LoadingViewHolder(view: View) : KidsViewHolder(view) {
        fun bind(loadingSection: LoadingSection) {
            val loadingProgressBar =
                    containerView.findViewById<ProgressBar>(ViewIds.loadingProgressBar)

            // The cast expects the progress bar's parent in item_loading to be a ConstraintLayout.
            // A verticalBias of 0 puts the bar at the top, 1 at the bottom and 0.5 in the centre.
            val layoutParams = loadingProgressBar.layoutParams as ConstraintLayout.LayoutParams

            layoutParams.verticalBias = loadingSection.verticalPosition
            // Setting the params back makes the view request a new layout, so the changed bias
            // shows.
            loadingProgressBar.layoutParams = layoutParams

            // SRC_IN keeps the spinner's shape but draws it in loadingSection.color.
            loadingProgressBar.indeterminateDrawable.setColorFilter(loadingSection.color, PorterDuff.Mode.SRC_IN)
        }
    }
}

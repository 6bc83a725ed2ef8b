/*
 * Matches the single FooterSection object and builds a plain View that fills the list's width,
 * with its height taken from the nav_bar_height dimension.
 */
package com.welravel.skykids.adapter.delegate

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.welravel.skykids.R
import com.welravel.skykids.adapter.AdapterDelegate
import com.welravel.skykids.adapter.section.FooterSection
import com.welravel.skykids.adapter.section.Section
import com.welravel.skykids.adapter.viewholder.KidsViewHolder

/**
 * The empty space at the foot of a list, so its last row clears the navigation bar.
 */
class FooterAdapterDelegate(viewType: Int) : AdapterDelegate<List<Section>>(viewType) {

    /**
     * === compares references, so only the FooterSection object itself matches.
     */
    override fun isForViewType(items: List<Section>, position: Int): Boolean = items[position] === FooterSection

    override fun onCreateViewHolder(parent: ViewGroup): KidsViewHolder {
        val view = View(parent.context)
        // The height is read from resources each time a holder is created, so it follows the
        // dimension of the current configuration.
        view.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                parent.resources.getDimensionPixelOffset(R.dimen.nav_bar_height))
        return KidsViewHolder(view)
    }

    /**
     * There is nothing to bind: the spacer has no content, and the same view serves any position.
     */
    override fun onBindViewHolder(items: List<Section>, position: Int, holder: RecyclerView.ViewHolder) {
    }
}

/*
 * Delegate for the mix's MixHeaderSection and MixFooterSection rows. It draws each as an empty
 * full-width view grid_10x high.
 */
package com.welravel.skykids.mix.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.welravel.skykids.R
import com.welravel.skykids.adapter.AdapterDelegate
import com.welravel.skykids.adapter.section.Section
import com.welravel.skykids.adapter.viewholder.KidsViewHolder
import com.welravel.skykids.mix.section.MixFooterSection
import com.welravel.skykids.mix.section.MixHeaderSection

/**
 * The empty space above the mix's rails and between them and its channel tiles.
 */
class SpacerAdapterDelegate(viewType: Int) : AdapterDelegate<List<Section>>(viewType) {

    override fun isForViewType(items: List<Section>, position: Int): Boolean =
            items[position] === MixHeaderSection || items[position] === MixFooterSection

    override fun onCreateViewHolder(parent: ViewGroup): KidsViewHolder {
        val view = View(parent.context)
        view.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                parent.resources.getDimensionPixelOffset(R.dimen.grid_10x))
        return KidsViewHolder(view)
    }

    override fun onBindViewHolder(items: List<Section>, position: Int, holder: RecyclerView.ViewHolder) {
    }
}

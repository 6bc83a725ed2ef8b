/*
 * Adapter delegate that claims every ErrorSection position and inflates item_retry. It fills the
 * row with the error's short body and a retry button that calls retryClickListener.
 */
package com.welravel.skykids.home.phone.adapter

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.welravel.skykids.R
import com.welravel.skykids.adapter.AdapterDelegate
import com.welravel.skykids.adapter.section.ErrorSection
import com.welravel.skykids.adapter.section.Section
import com.welravel.skykids.adapter.viewholder.KidsViewHolder
import com.welravel.skykids.extensions.inflate
import kotlinx.android.synthetic.main.item_retry.view.*

/**
 * An error row: the error's short message and a retry button.
 */
class RetryAdapterDelegate(private val retryClickListener: (Unit) -> Unit, viewType: Int) : AdapterDelegate<List<Section>>(viewType) {

    override fun isForViewType(items: List<Section>, position: Int): Boolean = items[position] is ErrorSection

    override fun onCreateViewHolder(parent: ViewGroup): KidsViewHolder = KidsViewHolder(parent.inflate(R.layout.item_retry))

    override fun onBindViewHolder(items: List<Section>, position: Int, holder: RecyclerView.ViewHolder) {
        // The cast holds because isForViewType picks this delegate only for ErrorSection items.
        val errorModel = (items[position] as ErrorSection).errorModel
        holder.itemView.apply {
            errorBodyTextView.setText(errorModel.getShortBody(context))
            // Set on every bind, replacing the listener left by the holder's previous row. The
            // listener always receives Unit.
            retryImageButton.setOnClickListener { retryClickListener(Unit) }
        }
    }
}

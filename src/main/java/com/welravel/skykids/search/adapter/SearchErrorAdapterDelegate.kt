/*
 * Builds the list row shown when a search fails. It claims any SearchErrorSection and inflates
 * view_search_error for it. On bind, it turns the section's ErrorModel into linked body text and
 * wires the retry button to the listener given at construction. The casts in onBindViewHolder are
 * unchecked, so they rely on isForViewType having matched.
 */
package com.welravel.skykids.search.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.welravel.skykids.R
import com.welravel.skykids.adapter.AdapterDelegate
import com.welravel.skykids.adapter.section.Section
import com.welravel.skykids.adapter.section.SearchErrorSection
import com.welravel.skykids.adapter.viewholder.KidsViewHolder
import com.welravel.skykids.common.error.ErrorModel
import com.welravel.skykids.extensions.inflate
import com.welravel.skykids.mix.adapter.RetryClickListener
import com.welravel.skykids.util.text.HtmlLinks
import com.welravel.skykids.util.text.HyperlinkHandler
import kotlinx.android.synthetic.main.view_search_error.view.*

class SearchErrorAdapterDelegate(
    viewType: Int,
    private val retryClickListener: RetryClickListener
) : AdapterDelegate<List<Section>>(viewType) {

    override fun isForViewType(
        items: List<Section>,
        position: Int
    ): Boolean {
        // This is a type check, so every SearchErrorSection instance matches, whatever ErrorModel
        // it carries.
        return items[position] is SearchErrorSection
    }

    override fun onCreateViewHolder(
        parent: ViewGroup
    ): SearchErrorViewHolder {
        return SearchErrorViewHolder(
            parent.inflate(R.layout.view_search_error)
        )
    }

    override fun onBindViewHolder(
        items: List<Section>,
        position: Int,
        holder: RecyclerView.ViewHolder
    ) {
        (holder as SearchErrorViewHolder).bind((items[position] as SearchErrorSection).errorModel)
    }

    inner class SearchErrorViewHolder(view: View) : KidsViewHolder(view) {
        fun bind(errorModel: ErrorModel) {
            containerView.apply {
                // getShortBody yields a string resource id, which is resolved here into the text
                // that is then handed to HtmlLinks.
                val html = context.getString(errorModel.getShortBody(context))
                errorBodyTextView.text = html
                HtmlLinks.setHtmlWithColor(
                    html,
                    errorBodyTextView,
                    HyperlinkHandler(context),
                    R.color.bright_sky_blue
                )
                // The listener is invoked with Unit, so it receives neither the row position nor
                // the ErrorModel.
                retryImageButton.setOnClickListener { retryClickListener(Unit) }
            }
        }
    }
}

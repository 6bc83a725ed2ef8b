/*
 * Renders a recently viewed section as a titled, horizontally scrolling strip of episodes.
 * onCreateViewHolder inflates the row once, attaches a RecentlyViewedAdapter with stable ids and
 * pads its RecyclerView from the grandparent's width. Each bind then resets the header title,
 * hands the section's events to that adapter and installs a new horizontal layout manager.
 */
package com.welravel.skykids.mix.adapter

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.welravel.service.dataservice.model.Episode
import com.welravel.skykids.R
import com.welravel.skykids.ViewIds
import com.welravel.skykids.adapter.AdapterDelegate
import com.welravel.skykids.adapter.section.RecentlyViewedEpisodeSection
import com.welravel.skykids.adapter.section.Section
import com.welravel.skykids.adapter.viewholder.KidsViewHolder
import com.welravel.skykids.extensions.ViewUtils
import com.welravel.skykids.mix.section.RecentlyViewedSection
import com.welravel.skykids.util.EpisodeViewFormatter

class RecentlyViewedDelegate(
    private val episodeClickListener: (Pair<Episode, Int>) -> Unit,
    private val episodeViewFormatter: EpisodeViewFormatter,
    private val ageRatingBadgeEnabled: Boolean,
    viewType: Int
) : AdapterDelegate<List<Section>>(viewType) {

    override fun isForViewType(
        items: List<Section>,
        position: Int
    ) = items[position] is RecentlyViewedSection

    override fun onCreateViewHolder(parent: ViewGroup): RecentlyViewedViewHolder {
        val viewHolder =
            RecentlyViewedViewHolder(ViewUtils.inflate(parent, R.layout.item_mix_recently_viewed))
        val recyclerView = viewHolder.itemView.findViewById<RecyclerView>(ViewIds.recentlyViewedRecyclerView)
        // setHasStableIds runs inside apply, before the adapter is attached. RecyclerView rejects
        // that call once observers are registered.
        recyclerView.adapter = RecentlyViewedAdapter(episodeClickListener,
                                                     episodeViewFormatter,
                                                     ageRatingBadgeEnabled)
                .apply { setHasStableIds(true) }

        // For example, a grandparent width of 1080 gives 1080 × 0.0375 = 40.5, truncated to 40; an
        // unmeasured view gives 0.
        val padding = ((parent.parent as View).measuredWidth * PADDING_PERCENT).toInt()
        // Top padding is 0, unlike the punch-out grid, which pads all four sides.
        recyclerView.setPadding(padding, 0, padding, padding)

        return viewHolder
    }

    /**
     * The casts assume isForViewType matched; a different holder or section type throws
     * ClassCastException.
     */
    override fun onBindViewHolder(
        items: List<Section>,
        position: Int,
        holder: RecyclerView.ViewHolder
    ) {
        (holder as RecentlyViewedViewHolder).bind((items[position] as RecentlyViewedSection).events)
    }

    inner class RecentlyViewedViewHolder(view: View) : KidsViewHolder(view) {

        fun bind(episodes: List<RecentlyViewedEpisodeSection>) {
            // The title is set again from a string resource on every bind, so recycled rows always
            // show the same heading.
            containerView.findViewById<MixHeaderView>(ViewIds.recentlyViewedHeaderView)
                    .setTitle(containerView.context.getString(R.string.just_watched_title), R.dimen.grid_0x)
            containerView.findViewById<RecyclerView>(ViewIds.recentlyViewedRecyclerView)
                    .apply {
                        (adapter as RecentlyViewedAdapter).items = episodes
                        // Recreated on each bind, so the strip's scroll position is not carried
                        // over.
                        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                    }
        }
    }

    companion object {
        /**
         * A fraction of the width, not a percentage: 0.0375 is 3.75 percent.
         */
        private const val PADDING_PERCENT = 0.0375
    }
}

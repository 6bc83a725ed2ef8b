/*
 * Builds a section-list adapter by giving GridBaseAdapter one delegate per view type, two maps
 * keyed by those view types, the number 6 and a factory that makes a SectionDiffCallback from old
 * and new items. Each delegate is built with its own integer view type. The click listeners,
 * episode formatter and age-rating badge flag passed to MixAdapter go straight to the delegates
 * that use them. Once attached to a RecyclerView, the adapter hands that view to its delegates
 * manager.
 */
package com.welravel.skykids.mix.adapter

import android.support.v7.widget.RecyclerView
import com.welravel.service.dataservice.model.Channel
import com.welravel.service.dataservice.model.Episode
import com.welravel.service.dataservice.model.Game
import com.welravel.service.dataservice.model.Show
import com.welravel.service.dataservice.model.hero.PromoItem
import com.welravel.skykids.adapter.GridBaseAdapter
import com.welravel.skykids.adapter.delegate.EpisodeAdapterDelegate
import com.welravel.skykids.adapter.delegate.EpisodeCardAdapterDelegate
import com.welravel.skykids.adapter.delegate.GameItemAdapterDelegate
import com.welravel.skykids.adapter.delegate.GameCardAdapterDelegate
import com.welravel.skykids.adapter.section.Section
import com.welravel.skykids.adapter.section.SectionDiffCallback
import com.welravel.skykids.home.phone.delegate.EmptyContentAdapterDelegate
import com.welravel.skykids.home.phone.adapter.RetryAdapterDelegate
import com.welravel.skykids.util.EpisodeViewFormatter
import com.welravel.skykids.mix.adapter.BuddyDelegate as ContentResponseAdapter
import com.welravel.skykids.mix.adapter.ChannelAdapterDelegate as ChannelClickAdapter
import com.welravel.skykids.widget.style.DefaultStyle as DEFAULT
import com.welravel.skykids.widget.style.GridSpacing

/**
 * View types 0 to 13 each appear once, though 13 (recently viewed) sits third in the list. The
 * first map pairs 6 (channels), 4 (episodes) and 11 (game items) with 2, 3 and 3. The style map
 * gives DEFAULT to 13, 2 and 3, and a new GridSpacing to 4, 5, 6, 11 and 12. A new delegate's
 * number must be kept in step with these maps. Types 4 and 5 share episodeClickListener, and 11
 * and 12 share gameClickListener.
 */
class MixAdapter(promoItemClickListener: ((PromoItem) -> Unit),
                 episodeClickListener: ((Episode) -> Unit),
                 recentlyViewedEpisodeClickListener: ((Pair<Episode, Int>) -> Unit),
                 channelClickListener: ((Channel) -> Unit),
                 showClickListener: ((Show) -> Unit),
                 retryClickListener: ((Unit) -> Unit),
                 gameClickListener: ((Game) -> Unit),
                 episodeViewFormatter: EpisodeViewFormatter,
                 ageRatingBadgeEnabled: Boolean) :
        GridBaseAdapter<Section>(mapOf(6 to 2,
                4 to 3,
                11 to 3),
                mapOf(13 to DEFAULT,
                        2 to DEFAULT,
                        4 to GridSpacing(),
                        5 to GridSpacing(),
                        11 to GridSpacing(),
                        12 to GridSpacing(),
                        3 to DEFAULT,
                        6 to GridSpacing()),
                6,
                { oldItems, newItems -> SectionDiffCallback(oldItems, newItems) },
                LoadingAdapterDelegate(0),
                ContentResponseAdapter(1),
                RecentlyViewedDelegate(recentlyViewedEpisodeClickListener,
                        episodeViewFormatter,
                        ageRatingBadgeEnabled,
                        13),
                PunchOutAdapterDelegate(showClickListener, 2),
                ContentPromoAdapterDelegate(promoItemClickListener, 3),
                EpisodeAdapterDelegate(episodeClickListener, episodeViewFormatter, ageRatingBadgeEnabled, 4),
                EpisodeCardAdapterDelegate(episodeClickListener, episodeViewFormatter, ageRatingBadgeEnabled, 5),
                ChannelClickAdapter(channelClickListener, 6),
                SpacerAdapterDelegate(7),
                HeaderAdapterDelegate(8),
                RetryAdapterDelegate(retryClickListener, 9),
                EmptyContentAdapterDelegate(10),
                GameItemAdapterDelegate(gameClickListener, 11),
                GameCardAdapterDelegate(gameClickListener, 12)
        ) {

    // Runs on every attach, so delegatesManager holds whichever RecyclerView attached last.
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        delegatesManager.setRecyclerView(recyclerView)
    }
}

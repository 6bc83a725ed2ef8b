/*
 * Builds the show screen's grid list as a two-column GridBaseAdapter over Sections. Each section
 * is routed by view type to one of eight delegates: loading, show header, channel-logo header,
 * header, episode tile, retry, empty content and footer. SectionDiffCallback compares old and new
 * section lists when content changes. Click handling is not done here: episode taps and retry taps
 * go to the listeners passed in, through the episode and retry delegates.
 */
package com.welravel.skykids.shows.adapter

import com.welravel.service.dataservice.model.Episode
import com.welravel.skykids.adapter.GridBaseAdapter
import com.welravel.skykids.adapter.delegate.EpisodeAdapterDelegate
import com.welravel.skykids.adapter.delegate.FooterAdapterDelegate
import com.welravel.skykids.adapter.section.Section
import com.welravel.skykids.adapter.section.SectionDiffCallback
import com.welravel.skykids.home.phone.delegate.EmptyContentAdapterDelegate
import com.welravel.skykids.home.phone.adapter.RetryAdapterDelegate
import com.welravel.skykids.mix.adapter.HeaderAdapterDelegate
import com.welravel.skykids.mix.adapter.LoadingAdapterDelegate
import com.welravel.skykids.util.EpisodeViewFormatter
import com.welravel.skykids.widget.style.DefaultStyle
import com.welravel.skykids.widget.style.GridSpacing

/**
 * View type numbers tie the tables together, so each delegate's number must match these keys. Only
 * type 2, the episode tile, has a span size: 1 of 2 columns, so episodes sit in pairs. Type 2 gets
 * GridSpacing, and types 3 and 4, the show and channel-logo headers, get DefaultStyle.
 */
class ShowAdapter(
        episodeClickListener: (Episode) -> Unit,
        retryClickListener: (Unit) -> Unit,
        episodeViewFormatter: EpisodeViewFormatter,
        ageRatingBadgesEnabled: Boolean,
        color: Int
) : GridBaseAdapter<Section>(
        spanSizeLookupTable = mapOf(
                2 to 1),
        styleLookupTable = mapOf(
                2 to GridSpacing(),
                3 to DefaultStyle,
                4 to DefaultStyle),
        spanCount = 2,
        diffUtilCallbackProvider = { oldItems, newItems ->
            SectionDiffCallback(oldItems, newItems)
        },
        adapterDelegates = *arrayOf(
                LoadingAdapterDelegate(0),
                ShowHeaderDelegate(3),
                ChannelLogoHeaderDelegate(4),
                HeaderAdapterDelegate(1, color),
                EpisodeAdapterDelegate(episodeClickListener, episodeViewFormatter, ageRatingBadgesEnabled, 2, false),
                RetryAdapterDelegate(retryClickListener, 5),
                EmptyContentAdapterDelegate(6),
                FooterAdapterDelegate(7)))

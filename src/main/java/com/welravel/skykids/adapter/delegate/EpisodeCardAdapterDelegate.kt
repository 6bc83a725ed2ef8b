/*
 * Reuses the episode tile's layout and binding unchanged for LargeEpisodeSection rows and wraps an
 * Episode listener as a section listener. Only the row check differs, and the style and
 * showChannel stay at their defaults.
 */
package com.welravel.skykids.adapter.delegate

import com.welravel.service.dataservice.model.Episode
import com.welravel.skykids.adapter.section.Section
import com.welravel.skykids.mix.section.LargeEpisodeSection
import com.welravel.skykids.util.EpisodeViewFormatter

/**
 * The large episode tile that opens a mix rail.
 */
class EpisodeCardAdapterDelegate(episodeClickListener: (Episode) -> Unit,
                                 episodeViewFormatter: EpisodeViewFormatter,
                                 ageRatingsEnabled: Boolean,
                                 viewType: Int)
    : EpisodeAdapterDelegate<LargeEpisodeSection>({ episodeClickListener(it.episode) }, episodeViewFormatter, ageRatingsEnabled, viewType) {

    override fun isForViewType(items: List<Section>, position: Int): Boolean = items[position] is LargeEpisodeSection
}

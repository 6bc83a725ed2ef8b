package com.welravel.skykids.mix.section

import com.welravel.skykids.adapter.section.RecentlyViewedEpisodeSection
import com.welravel.skykids.adapter.section.Section

/**
 * The row of recently viewed episodes.
 */
data class RecentlyViewedSection(val events: List<RecentlyViewedEpisodeSection>) : Section

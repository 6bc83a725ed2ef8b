/*
 * Wraps an Episode as an EpisodeSection; as a data class, equal episodes make equal sections.
 */
package com.welravel.skykids.mix.section

import com.welravel.service.dataservice.model.Episode
import com.welravel.skykids.adapter.section.EpisodeSection

data class LargeEpisodeSection(override val episode: Episode) : EpisodeSection

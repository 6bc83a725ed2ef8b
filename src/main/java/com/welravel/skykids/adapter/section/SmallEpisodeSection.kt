/*
 * An episode section wrapping one episode; equality compares only that episode.
 */
package com.welravel.skykids.adapter.section

import com.welravel.service.dataservice.model.Episode

data class SmallEpisodeSection(override val episode: Episode) : EpisodeSection

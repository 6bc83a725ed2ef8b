/*
 * Holds the two row models of the phone's select screen, each wrapping an Episode: one that can be
 * picked and carries its channel name, and one that is only shown.
 */
package com.welravel.skykids.downloads.phones.select.adapter

import com.welravel.service.dataservice.model.Episode
import com.welravel.skykids.adapter.section.EpisodeSection

/**
 * An episode that can be picked on the select-downloads screen. The selection is kept out of
 * equality, so a toggled row is still found in the adapter's list.
 */
data class SelectableEpisodeSection(override val episode: Episode, val channelName: String) : EpisodeSection {
    /**
     * The presenter mutates this flag in place. Because it is declared outside the constructor, it
     * is also left out of hashCode, copy and toString.
     */
    var isSelected: Boolean = false
}

/**
 * An episode that is already saved, shown on the select screen but not selectable.
 */
data class DownloadedEpisodeSection(override val episode: Episode) : EpisodeSection

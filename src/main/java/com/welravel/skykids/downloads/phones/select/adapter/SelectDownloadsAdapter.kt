/*
 * Grid adapter for choosing downloads in two columns, with rendering split by view type: 0 channel
 * logo header, 1 header, 2 selectable episode, 3 downloaded episode. The span and spacing tables
 * are keyed by those same view types. Selection changes arrive through setSelected, which updates
 * the stored section and rebinds only its row.
 */
package com.welravel.skykids.downloads.phones.select.adapter

import com.welravel.skykids.adapter.GridBaseAdapter
import com.welravel.skykids.adapter.section.Section
import com.welravel.skykids.adapter.section.SectionDiffCallback
import com.welravel.skykids.downloads.phones.select.SelectDownloadsPresenter
import com.welravel.skykids.mix.adapter.HeaderAdapterDelegate
import com.welravel.skykids.mix.adapter.SelectableEpisodeClickListener
import com.welravel.skykids.shows.adapter.ChannelLogoHeaderDelegate
import com.welravel.skykids.util.EpisodeViewFormatter
import com.welravel.skykids.widget.style.GridSpacing
import com.welravel.skykids.widget.grid.spacing.NoGridSpacing

/**
 * color goes only to the header delegate, and action and the click listener only to the selectable
 * episode delegate; the formatter and age rating flag go to both episode delegates.
 */
class SelectDownloadsAdapter(
        episodeClickListener: SelectableEpisodeClickListener,
        episodeViewFormatter: EpisodeViewFormatter,
        ageRatingBadgeEnabled: Boolean,
        color: Int,
        action: SelectDownloadsPresenter.Action
) : GridBaseAdapter<Section>(
        spanSizeLookupTable = mapOf(
                2 to 1,
                3 to 1
        ),
        styleLookupTable = mapOf(
                2 to GridSpacing(),
                3 to GridSpacing(),
                0 to NoGridSpacing
        ),
        spanCount = 2,
        diffUtilCallbackProvider = { oldItems, newItems -> SectionDiffCallback(oldItems, newItems) },
        adapterDelegates = *arrayOf(ChannelLogoHeaderDelegate(0),
        HeaderAdapterDelegate(1, color),
        SelectableEpisodeAdapterDelegate(
                episodeClickListener = episodeClickListener,
                action = action,
                episodeViewFormatter = episodeViewFormatter,
                ageRatingsEnabled = ageRatingBadgeEnabled,
                viewType = 2
        ),
        DownloadedEpisodeAdapterDelegate(
                episodeViewFormatter = episodeViewFormatter,
                ageRatingsEnabled = ageRatingBadgeEnabled,
                viewType = 3
        ))
) {

    // Copies the selection flag from item onto the stored section and rebinds that one position,
    // rather than diffing the whole list.
    fun setSelected(item: SelectableEpisodeSection) {
        // Matching is by equals(); item must be present, since a missing one gives -1 and
        // items[-1] throws.
        val index = items.indexOf(item)
        // Precondition: the matched element is a SelectableEpisodeSection, otherwise the cast
        // throws.
        val updatedItem = items[index] as SelectableEpisodeSection
        updatedItem.isSelected = item.isSelected
        // Rebinding runs SelectableEpisodeViewHolder.bindContent, which redraws the selected or
        // unselected styling for this tile.
        notifyItemChanged(index)
    }
}

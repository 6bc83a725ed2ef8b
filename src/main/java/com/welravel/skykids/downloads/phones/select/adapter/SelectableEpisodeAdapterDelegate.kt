/*
 * Renders selectable episode tiles whose styling follows the section's isSelected flag and the
 * screen's action: an orange icon, tint and border for SAVE, red ones for DELETE, and a plain
 * unselected icon otherwise. Clicks go to episodeClickListener with the bound section, so the base
 * delegate gets an empty click lambda. The text rows also change with the action.
 */
package com.welravel.skykids.downloads.phones.select.adapter

import android.content.Context
import android.view.View
import com.welravel.skykids.R
import com.welravel.skykids.adapter.delegate.EpisodeAdapterDelegate
import com.welravel.skykids.adapter.section.Section
import com.welravel.skykids.downloads.phones.select.SelectDownloadsPresenter
import com.welravel.skykids.extensions.DeviceUtils
import com.welravel.skykids.mix.adapter.SelectableEpisodeClickListener
import com.welravel.skykids.util.EpisodeViewFormatter
import com.welravel.skykids.widget.content.EpisodeItemImage
import com.welravel.skykids.widget.content.ItemTextBinder

/**
 * viewType must match the type the owning adapter assigns to these tiles; SelectDownloadsAdapter
 * passes 2.
 */
class SelectableEpisodeAdapterDelegate(
        private val episodeClickListener: SelectableEpisodeClickListener,
        private val action: SelectDownloadsPresenter.Action,
        private val episodeViewFormatter: EpisodeViewFormatter,
        private val ageRatingsEnabled: Boolean,
        viewType: Int
) : EpisodeAdapterDelegate<SelectableEpisodeSection>(
        // Clicks are handled by SelectableEpisodeViewHolder.
        {},
        episodeViewFormatter,
        ageRatingsEnabled,
        viewType
) {
    // Claims a position only when the item is a SelectableEpisodeSection, so every other section
    // falls to the other delegates.
    override fun isForViewType(items: List<Section>, position: Int): Boolean {
        return items[position] is SelectableEpisodeSection
    }

    override fun createViewHolder(view: View): SelectableEpisodeViewHolder = SelectableEpisodeViewHolder(view)

    inner class SelectableEpisodeViewHolder(
            view: View
    ) : EpisodeAdapterDelegate<SelectableEpisodeSection>.EpisodeViewHolder(view) {

        // Runs the base binding first, then layers the selection styling and the click listener on
        // top; both are set again on every bind.
        override fun bindContent(view: View, contentSection: SelectableEpisodeSection, position: Int) {
            super.bindContent(view, contentSection, position)

            val episodeItemImage = containerView.findViewById<EpisodeItemImage>(R.id.episodeImage)

            if (contentSection.isSelected) {
                // The when has no else, so it covers exactly SAVE and DELETE; adding an Action
                // value will not compile until it gets its own icon, colour and border triple.
                val (iconId, iconColor, borderResId) = when (action) {
                    SelectDownloadsPresenter.Action.SAVE -> Triple(R.drawable.selected_episode_orange_icon, R.color.safety_orange, R.drawable.episode_orange_border)
                    SelectDownloadsPresenter.Action.DELETE -> Triple(R.drawable.selected_episode_red_icon, R.color.brilliant_rose, R.drawable.episode_red_border)
                }
                episodeItemImage.apply {
                    setIconImage(iconId)
                    // iconColor is a colour resource id, so it is resolved to a colour int with
                    // the view's context before it is applied as a filter.
                    setContentColorFilter(DeviceUtils.getColor(containerView.context, iconColor))
                    setBorderImage(borderResId)
                    setBorderImageVisibility(true)
                }
            } else {
                // Every styling call of the selected branch is undone here, because a recycled
                // holder may still show the previous item's icon, tint and border.
                episodeItemImage.apply {
                    setIconImage(R.drawable.unselected_episode_icon)
                    clearContentColorFilter()
                    setBorderImageVisibility(false)
                }
            }

            // Set on each bind so the listener captures the current section; a recycled view's
            // previous listener is replaced.
            containerView.setOnClickListener {
                episodeClickListener(contentSection)
            }
        }

        // The title row holds only the age rating badge text, built by formatConditional from the
        // enabled flag, the episode's rating and the badge format string; the same flag is passed
        // to the binder.
        override fun getTitleBinder(contentSection: SelectableEpisodeSection, context: Context): ItemTextBinder {
            val ageRatingText = EpisodeViewFormatter.formatConditional(
                    ageRatingsEnabled,
                    contentSection.episode.ageRating,
                    "",
                    context.getString(R.string.episode_age_rating_badge_format_string),
                    ""
            )
            return ItemTextBinder(ageRatingText, ageRatingsEnabled)
        }

        override fun getSecondRowBinder(contentSection: SelectableEpisodeSection, context: Context): ItemTextBinder {
            val formattedEpisodeTitle = episodeViewFormatter.formatCountTitle(contentSection.episode.episodeNumber, contentSection.title)
            // SAVE lets the numbered title wrap to 2 lines; DELETE keeps it to 1.
            val maxLines = if (action == SelectDownloadsPresenter.Action.SAVE) 2 else 1
            return ItemTextBinder(formattedEpisodeTitle, maxLines = maxLines)
        }

        override fun getThirdRowBinder(contentSection: SelectableEpisodeSection, context: Context): ItemTextBinder {
            val channelText = contentSection.channelName
            // The channel name binder gets true as its flag only when the action is DELETE.
            return ItemTextBinder(channelText, action == SelectDownloadsPresenter.Action.DELETE)
        }
    }
}

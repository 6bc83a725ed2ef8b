/*
 * Binds an EpisodeSection into item_mix_episode. The image widget gets the section's picture,
 * episode_mask and a fixed play icon. The text widget gets three rows, each from an overridable
 * binder method, so a subclass can change one row without rebinding the others. A top-level
 * function with the same name builds the SmallEpisodeSection variant and wraps an Episode listener
 * as a section listener.
 */
package com.welravel.skykids.adapter.delegate

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.welravel.service.dataservice.model.Episode
import com.welravel.skykids.R
import com.welravel.skykids.adapter.section.EpisodeSection
import com.welravel.skykids.adapter.section.Section
import com.welravel.skykids.adapter.section.SmallEpisodeSection
import com.welravel.skykids.common.image.Transformations
import com.welravel.skykids.extensions.inflate
import com.welravel.skykids.util.EpisodeViewFormatter
import com.welravel.skykids.widget.content.ChannelItemText
import com.welravel.skykids.widget.content.EpisodeItemImage
import com.welravel.skykids.widget.content.ItemTextBinder

/**
 * An episode tile: its picture with the play icon, the show's title, the episode's title and its
 * channel (or age rating when badges are on).
 */
open class EpisodeAdapterDelegate<T : EpisodeSection>(
    clickListener: (T) -> Unit,
    private val episodeViewFormatter: EpisodeViewFormatter,
    private val ageRatingsEnabled: Boolean,
    viewType: Int,
    private val episodeStyle: EpisodeStyle = EpisodeStyle.EpisodeStyleDefault,
    private val showChannel: Boolean = true
) : ChannelItemAdapterDelegate<T>(clickListener, viewType) {

    enum class EpisodeStyle { EpisodeStyleDefault, EpisodeStyleRecently }

    /**
     * Claims SmallEpisodeSection rows whatever T is; a delegate for another section type has to
     * override this, as the large card does.
     */
    override fun isForViewType(items: List<Section>, position: Int): Boolean = items[position] is SmallEpisodeSection

    override fun inflateView(parent: ViewGroup): View = parent.inflate(R.layout.item_mix_episode)

    override fun createViewHolder(view: View): EpisodeViewHolder = EpisodeViewHolder(view)

    /**
     * Open and inner, so a subclass holder can reach episodeViewFormatter, ageRatingsEnabled and
     * showChannel through the outer instance.
     */
    open inner class EpisodeViewHolder(view: View) : ChannelItemViewHolder(view) {

        override fun bindContent(view: View, contentSection: T, position: Int) {
            // Views are looked up by id on every bind instead of being cached in the holder.
            with(view.findViewById<EpisodeItemImage>(R.id.episodeImage)) {
                setContentImage(contentSection.imageUrl, R.drawable.episode_mask, R.drawable.episode_mask,
                        Transformations.episodeTransformations)
                setIconImage(R.drawable.play_game_icon)
            }
            with(view.findViewById<ChannelItemText>(R.id.episodeText)) {
                setTitleText(getTitleBinder(contentSection, view.context))
                setSecondRowText(getSecondRowBinder(contentSection, view.context))
                setThirdRowText(getThirdRowBinder(contentSection, view.context))
            }
            // The accessibility text is built from contentSection.title through a format string,
            // not from the text shown in the rows.
            view.contentDescription = view.resources.getString(R.string.general_button_accessibility, contentSection.title)
        }

        open fun getTitleBinder(contentSection: T, context: Context): ItemTextBinder =
                ItemTextBinder(contentSection.episode.showTitle)

        // The formatter takes a list, so the episode is wrapped in a one-element list and the
        // title of result zero is used, capped at two lines.
        open fun getSecondRowBinder(contentSection: T, context: Context): ItemTextBinder =
                ItemTextBinder(episodeViewFormatter.formatEpisodeTitles(listOf(contentSection.episode))[0].title, maxLines = 2)

        // Age ratings take priority. With ageRatingsEnabled, the row shows episode.ageRating and
        // showChannel is ignored; otherwise providerName is passed along with showChannel.
        open fun getThirdRowBinder(contentSection: T, context: Context): ItemTextBinder =
                if (ageRatingsEnabled) ItemTextBinder(contentSection.episode.ageRating)
                else ItemTextBinder(contentSection.providerName, showChannel)
    }
}

/**
 * The small episode tile, for callers that listen for the episode itself.
 */
fun EpisodeAdapterDelegate(episodeClickListener: (Episode) -> Unit,
                           episodeViewFormatter: EpisodeViewFormatter,
                           ageRatingsEnabled: Boolean,
                           viewType: Int,
                           showChannel: Boolean = true): EpisodeAdapterDelegate<SmallEpisodeSection> =
        EpisodeAdapterDelegate({ episodeClickListener(it.episode) }, episodeViewFormatter, ageRatingsEnabled, viewType,
                EpisodeAdapterDelegate.EpisodeStyle.EpisodeStyleDefault, showChannel)

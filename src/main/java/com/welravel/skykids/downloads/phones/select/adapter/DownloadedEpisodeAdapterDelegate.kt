/*
 * Draws the already-saved rows of the phone's select screen. It claims exactly the positions
 * holding a DownloadedEpisodeSection and builds its own view holder, which reuses the base episode
 * binding before overlaying an icon.
 */
package com.welravel.skykids.downloads.phones.select.adapter

import android.view.View
import com.welravel.skykids.R
import com.welravel.skykids.adapter.delegate.EpisodeAdapterDelegate
import com.welravel.skykids.adapter.section.Section
import com.welravel.skykids.util.EpisodeViewFormatter
import com.welravel.skykids.widget.content.EpisodeItemImage

/**
 * An episode already saved: drawn like the others with the downloaded icon; clicks do nothing.
 */
class DownloadedEpisodeAdapterDelegate(
        episodeViewFormatter: EpisodeViewFormatter,
        ageRatingsEnabled: Boolean,
        viewType: Int
) : EpisodeAdapterDelegate<DownloadedEpisodeSection>({}, episodeViewFormatter, ageRatingsEnabled, viewType) {

    override fun isForViewType(items: List<Section>, position: Int): Boolean = items[position] is DownloadedEpisodeSection

    // The base delegate gets this holder, so every bound row of this type goes through the
    // overriding bindContent below.
    override fun createViewHolder(view: View): EpisodeViewHolder = DownloadedEpisodeViewHolder(view)

    inner class DownloadedEpisodeViewHolder(view: View) : EpisodeAdapterDelegate<DownloadedEpisodeSection>.EpisodeViewHolder(view) {
        override fun bindContent(view: View, contentSection: DownloadedEpisodeSection, position: Int) {
            super.bindContent(view, contentSection, position)
            // Set after the base binding, so this icon replaces whatever icon bindContent put on
            // the image.
            view.findViewById<EpisodeItemImage>(R.id.episodeImage).setIconImage(R.drawable.play_episode_icon)
        }
    }
}

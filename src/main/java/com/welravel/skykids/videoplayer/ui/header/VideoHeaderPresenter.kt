/*
 * Fills the header from one episode: the show title as it stands and the episode title run through
 * TitleFormatter.
 */
package com.welravel.skykids.videoplayer.ui.header

import com.welravel.service.dataservice.model.Episode
import com.welravel.skykids.BasePresenter
import com.welravel.skykids.util.TitleFormatter

/**
 * The player header: the playing episode's show and its title as the episode lists format it.
 */
class VideoHeaderPresenter(private val view: View, private val titleFormatter: TitleFormatter) : BasePresenter() {

    interface View {
        fun setShowTitle(showTitle: String)

        fun setEpisodeTitle(episodeTitle: String)
    }

    fun setEpisode(episode: Episode) {
        view.setShowTitle(episode.showTitle)
        // Wraps the episode in a one-item list for the formatter; first() throws if the formatter
        // returns no entries.
        view.setEpisodeTitle(titleFormatter.formatEpisodeTitles(listOf(episode)).first().episodeTitle)
    }
}

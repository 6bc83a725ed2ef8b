/*
 * Renders recently viewed episode rows, adding a progress bar that shows how much of each episode
 * was watched. The constructor hands the formatter, badge flag, view type, channel flag and the
 * recently-viewed style to EpisodeAdapterDelegate. It also wraps the caller's click listener.
 * isForViewType claims only RecentlyViewedEpisodeSection items, and the inner view holder extends
 * the base binding with the progress value.
 */
package com.welravel.skykids.mix.adapter

import android.view.View
import android.view.ViewGroup
import com.welravel.service.dataservice.model.Episode
import com.welravel.skykids.R
import com.welravel.skykids.adapter.delegate.EpisodeAdapterDelegate
import com.welravel.skykids.adapter.section.RecentlyViewedEpisodeSection
import com.welravel.skykids.adapter.section.Section
import com.welravel.skykids.extensions.inflate
import com.welravel.skykids.util.EpisodeViewFormatter
import kotlinx.android.synthetic.main.item_recently_viewed_episode.view.*

class RecentlyViewedEpisodeDelegate(
    episodeClickListener: (Pair<Episode, Int>) -> Unit,
    val episodeViewFormatter: EpisodeViewFormatter,
    val ageRatingBadgesEnabled: Boolean,
    viewType: Int,
    showChannel: Boolean = true) :
    EpisodeAdapterDelegate<RecentlyViewedEpisodeSection>(
        {
            // The base listener's argument carries the episode and its position, repackaged here
            // as the Pair the caller expects.
            episodeClickListener(Pair(it.episode, it.position))
        },
        episodeViewFormatter,
        ageRatingBadgesEnabled,
        viewType, EpisodeAdapterDelegate.EpisodeStyle.EpisodeStyleRecently,
        showChannel) {

  // Returning this holder makes the progress-bar bindContent override apply to every row built by
  // this delegate.
  override fun createViewHolder(view: View): EpisodeViewHolder = RecentlyViewedViewHolder(view)

  override fun inflateView(parent: ViewGroup): View {
    // This layout supplies the recentlyViewedProgress view that bindContent reads.
    return parent.inflate(R.layout.item_recently_viewed_episode)
  }

  override fun isForViewType(items: List<Section>, position: Int) = items[position] is RecentlyViewedEpisodeSection

  inner class RecentlyViewedViewHolder constructor(view: View) : EpisodeViewHolder(view) {

    override fun bindContent(view: View, contentSection: RecentlyViewedEpisodeSection, position: Int) {
      // Base binding runs first, and the progress bar is then set on the same view.
      super.bindContent(view, contentSection, position)
      with(containerView) {
        val episode = contentSection.episode
        // Watched share of the episode, in percent
        val percent = (episode.startPosition.toFloat() / episode.duration.toFloat() * 100).toInt()
        // Float division keeps partial progress from becoming 0, and toInt truncates rather than
        // rounds, so 299 of 1200 gives 24.9 and then 24.
        recentlyViewedProgress.progress = percent
        // Screen readers get the percent as text through the duration_percent string.
        recentlyViewedProgress.contentDescription = resources.getString(R.string.duration_percent, percent.toString())
      }
    }
  }

}

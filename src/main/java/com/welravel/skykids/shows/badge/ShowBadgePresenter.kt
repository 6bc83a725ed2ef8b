/*
 * Loads the show's series through SeriesLoader, filters them by channel and turns them into list
 * sections, loading again on every retry; it also follows downloadOffered to show or hide the save
 * action. The flattened episode list from the last load is kept in a field, so an episode click
 * can build a play queue without loading again. Errors in either stream become an error section or
 * a hidden save button, so neither subscription ends.
 */
package com.welravel.skykids.shows.badge

import com.welravel.service.dataservice.model.Episode
import com.welravel.service.dataservice.model.Series
import com.welravel.service.dataservice.model.Show
import com.welravel.skykids.NavigationFragmentPresenter
import com.welravel.skykids.R
import com.welravel.skykids.adapter.section.EmptyContentSection
import com.welravel.skykids.adapter.section.ErrorSection
import com.welravel.skykids.adapter.section.FooterSection
import com.welravel.skykids.adapter.section.LoadingSection
import com.welravel.skykids.adapter.section.Section
import com.welravel.skykids.adapter.section.SmallEpisodeSection
import com.welravel.skykids.analytics.AnalyticsPage
import com.welravel.skykids.analytics.AnalyticsPageEvent
import com.welravel.skykids.analytics.AnalyticsTracker
import com.welravel.skykids.common.catalog.ChannelFilter
import com.welravel.skykids.common.catalog.SeriesLoader
import com.welravel.skykids.common.error.ErrorResolver
import com.welravel.skykids.home.phone.NavigationModel
import com.welravel.skykids.mix.NavigationView
import com.welravel.skykids.player.toPlayerItem
import com.welravel.skykids.shows.adapter.ShowChannelLogoSection
import com.welravel.skykids.shows.adapter.ShowHeaderSection
import com.welravel.skykids.shows.adapter.ShowTitleSection
import rx.Observable
import rx.Scheduler

/**
 * The phone show page: the show's channel logo, then each series (newest first) with its episodes;
 * an episode plays from there to the end of its series. Its save action shows when the tablet's show
 * header would offer downloads.
 */
class ShowBadgePresenter(private val view: View,
                         private val show: Show,
                         private val seriesLoader: SeriesLoader,
                         private val ageRatingBadgesEnabled: Boolean,
                         private val channelFilter: ChannelFilter,
                         private val errorResolver: ErrorResolver,
                         private val downloadOffered: Observable<Boolean>,
                         private val uiScheduler: Scheduler,
                         navigationModel: NavigationModel,
                         kidsAnalytics: AnalyticsTracker
) : NavigationFragmentPresenter(view, navigationModel, kidsAnalytics) {

    interface View : NavigationView {
        fun setupAdapter(ageRatingBadgesEnabled: Boolean, color: Int)
        fun setData(sections: List<Section>)
        fun onEpisodeClicked(): Observable<Episode>
        fun onRetryButtonClicked(): Observable<Unit>
        fun goToVideoPlayer(episodes: List<Episode>)
        fun setSaveButtonVisible(visible: Boolean)
    }

    /**
     * Written by mapSeriesToSections on every load and read by the episode click handler. It is
     * empty until a load succeeds and stays unchanged when a load fails.
     */
    private var episodes: List<Episode> = emptyList()

    override fun trackPageLoadEvent() {
        kidsAnalytics.trackShowEvent(AnalyticsPageEvent.SHOW, show)
    }

    override fun onViewCreated() {
        super.onViewCreated()
        view.setToolbarTitle(show.title)
        view.setToolbarContentDescription(show.title)
        // The show's own color wins; the broadcast channel's background color is used only when
        // the show has none.
        view.setupAdapter(ageRatingBadgesEnabled, show.color ?: channelFilter.findBroadcastChannel(show.channelName).backgroundColor)
        // Shows the loading row at once, because the first load below enters through startWith and
        // so skips the doOnNext that shows it on retries.
        view.setData(listOf(LoadingSection()))
        // startWith(Unit) starts the first load without a click. switchMap drops a load still
        // running when retry is clicked. The onErrorReturn inside it turns a failed load into an
        // error section, so the retry stream survives and later retries still load.
        addPersistentSubscription(
                view.onRetryButtonClicked()
                        .doOnNext { view.setData(listOf(LoadingSection())) }
                        .startWith(Unit)
                        .switchMap {
                            seriesLoader.getSortedSeries(show)
                                    .map { channelFilter.filterSeries(it) }
                                    .map { mapSeriesToSections(it) }
                                    .onErrorReturn { listOf(ErrorSection(errorResolver.resolve(it))) }
                        }
                        .observeOn(uiScheduler)
                        .subscribe { view.setData(it) })
        // An error from downloadOffered hides the save action instead of ending the subscription.
        addPersistentSubscription(downloadOffered.onErrorReturn { false }.observeOn(uiScheduler).subscribe { view.setSaveButtonVisible(it) })
    }

    override fun onViewStarted() {
        super.onViewStarted()
        // The queue is the clicked episode and the ones after it in the same series, in loaded
        // order. With episodes 1 to 5 of series 2 loaded, clicking episode 3 queues 3, 4 and 5.
        // Episodes are matched by seriesNumber and the start is found with indexOf, so equality
        // decides where the queue begins.
        addSubscription(view.onEpisodeClicked().subscribe { episode ->
            val queue = episodes.filter { it.seriesNumber == episode.seriesNumber }.let { it.subList(it.indexOf(episode), it.size) }
            // Tracked before the player opens.
            kidsAnalytics.trackPlayback(episode.toPlayerItem(), AnalyticsPage.SHOW_PAGE)
            view.goToVideoPlayer(queue)
        })
    }

    private fun mapSeriesToSections(seriesList: List<Series>): List<Section> {
        // Set before the empty check, so a show without episodes leaves the click cache empty too.
        episodes = seriesList.flatMap { it.episodes }
        // When no series has episodes, only the empty-content section is shown: no logo, title or
        // footer.
        if (episodes.isEmpty()) return listOf(EmptyContentSection(R.string.channel_no_content_error))
        val sections = mutableListOf<Section>()
        // The logo row appears only when the show's channel is found among the broadcast channels.
        channelFilter.findBroadcastChannel(show.channelName)?.let { sections.add(ShowChannelLogoSection(it)) }
        sections.add(ShowTitleSection(show.title))
        // Series without episodes get no header, so they leave no row in the list.
        seriesList.filter { it.episodes.isNotEmpty() }.forEach { series ->
            sections.add(ShowHeaderSection(series.seriesNumber))
            series.episodes.forEach { sections.add(SmallEpisodeSection(it)) }
        }
        // The footer is always the last row of a page that has episodes.
        sections.add(FooterSection)
        return sections
    }
}

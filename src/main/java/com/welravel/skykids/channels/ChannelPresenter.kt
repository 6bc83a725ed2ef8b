/*
 * Resolves the channel from its name once, then sets the toolbar and logo. It loads the channel's
 * shows into a single list of rows, once on creation and again on each retry click, showing a
 * loading row before each load. An empty result becomes one empty-content row, and a failure
 * becomes an error row built by ErrorResolver. Show clicks are listened to on each start and open
 * the show page.
 */
package com.welravel.skykids.channels

import com.welravel.service.dataservice.model.Show
import com.welravel.skykids.NavigationFragmentPresenter
import com.welravel.skykids.R
import com.welravel.skykids.adapter.section.EmptyContentSection
import com.welravel.skykids.adapter.section.ErrorSection
import com.welravel.skykids.adapter.section.LoadingSection
import com.welravel.skykids.adapter.section.Section
import com.welravel.skykids.analytics.AnalyticsPageEvent
import com.welravel.skykids.analytics.AnalyticsTracker
import com.welravel.skykids.common.catalog.ChannelFilter
import com.welravel.skykids.common.catalog.ShowRepository
import com.welravel.skykids.common.config.ConfigRepository
import com.welravel.skykids.common.error.ErrorResolver
import com.welravel.skykids.home.SheetState
import com.welravel.skykids.home.phone.NavigationModel
import com.welravel.skykids.home.phone.ShowPage
import com.welravel.skykids.mix.NavigationView
import com.welravel.skykids.shows.view.adapter.ShowItem
import rx.Observable
import rx.Scheduler

/**
 * One channel's page: its logo and its shows (or an empty or error row); a click opens the show.
 */
class ChannelPresenter(private val view: View,
                       private val channelName: String,
                       private val channelFilter: ChannelFilter,
                       private val showRepository: ShowRepository,
                       private val configRepository: ConfigRepository,
                       private val errorResolver: ErrorResolver,
                       private val uiScheduler: Scheduler,
                       navigationModel: NavigationModel,
                       kidsAnalytics: AnalyticsTracker
) : NavigationFragmentPresenter(view, navigationModel, kidsAnalytics) {

    interface View : NavigationView {
        fun setToolbarMenu(infoPageEnabled: Boolean)
        fun onShowClicked(): Observable<Show>
        fun onRetryButtonClicked(): Observable<Unit>
        fun setData(sections: List<Section>)
        fun setChannelLogo(logoUrl: String?, channelName: String, channelColor: Int)
    }

    /**
     * Looked up on first use, which may be the page-load tracking or onViewCreated, and kept for
     * the presenter's lifetime.
     */
    private val channel by lazy { channelFilter.findBroadcastChannel(channelName) }

    override fun trackPageLoadEvent() {
        kidsAnalytics.trackChannelAction(AnalyticsPageEvent.CONTENT_ACTION, channel, SheetState.MAXIMISED)
    }

    override fun onViewCreated() {
        super.onViewCreated()
        view.setToolbarContentDescription(channel.name)
        view.setToolbarMenu(configRepository.configuration.isInfoPageEnabled)
        view.setChannelLogo(channel.logoUrl, channel.name, channel.backgroundColor)
        // The first load gets its loading row here, because the startWith value enters after
        // doOnNext and so sets none.
        view.setData(listOf(LoadingSection()))
        // startWith(Unit) fires the first load with no click. switchMap drops a load still running
        // when retry is clicked, so an older result cannot overwrite a newer one. Errors become a
        // row inside the inner stream, so the retry stream stays alive for the next click.
        addPersistentSubscription(
                view.onRetryButtonClicked()
                        .doOnNext { view.setData(listOf(LoadingSection())) }
                        .startWith(Unit)
                        .switchMap {
                            // Zero shows give one empty-content row; three shows give three show
                            // rows.
                            showRepository.getShowsForChannel(channel)
                                    .map<List<Section>> { shows ->
                                        if (shows.isEmpty()) listOf(EmptyContentSection(R.string.channel_no_content_error))
                                        else shows.map { ShowItem(it) }
                                    }
                                    .onErrorReturn { listOf(ErrorSection(errorResolver.resolve(it))) }
                        }
                        .observeOn(uiScheduler)
                        .subscribe { view.setData(it) })
    }

    override fun onViewStarted() {
        super.onViewStarted()
        addSubscription(view.onShowClicked().subscribe { navigationModel.navigateTo(ShowPage(it)) })
    }
}

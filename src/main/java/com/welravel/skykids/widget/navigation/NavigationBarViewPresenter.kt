/*
 * Builds the tab bar once per view creation and keeps it in step while started. onViewCreated
 * takes the first account details, reads the downloads entitlement (false on error) and builds the
 * item list from the configuration flags. onViewStarted subscribes to the navigation model to
 * highlight top-level items. It also subscribes to the downloads stream to start and stop the
 * downloads icon animation. Both of those subscriptions end through unsubscribeOnStop.
 */
package com.welravel.skykids.widget.navigation

import com.welravel.skykids.BasePresenter
import com.welravel.skykids.common.account.AccountRepository
import com.welravel.skykids.common.config.ConfigRepository
import com.welravel.skykids.downloads.common.Download
import com.welravel.skykids.downloads.common.DownloadsRepository
import com.welravel.skykids.home.phone.Channels
import com.welravel.skykids.home.phone.Downloads
import com.welravel.skykids.home.phone.GamesNavigationItem
import com.welravel.skykids.home.phone.Home
import com.welravel.skykids.home.phone.NavigationItem
import com.welravel.skykids.home.phone.NavigationModel
import com.welravel.skykids.home.phone.Search
import com.welravel.skykids.home.phone.TopLevelNavigation
import rx.Scheduler

/**
 * The phone home's tab bar: the tabs the configuration and the account allow, the current tab
 * highlighted, a press asks for its tab; the downloads icon moves while an episode downloads.
 */
class NavigationBarViewPresenter(private val view: View,
                                 private val navigationModel: NavigationModel,
                                 private val configRepository: ConfigRepository,
                                 private val accountRepository: AccountRepository,
                                 private val downloadsRepository: DownloadsRepository,
                                 private val uiScheduler: Scheduler) : BasePresenter() {

    interface View {
        fun buildMenu(items: List<TopLevelNavigation>, listener: NavigationItemView.OnNavigationItemListener)
        fun setHighlightedItem(item: TopLevelNavigation)
        fun animateDownloadIcon()
        fun stopDownloadIconAnimation(downloadsSelected: Boolean)
    }

    /**
     * Holds the last saving value handled, so a stop reaches the view only after an animation was
     * started, never for an idle first value.
     */
    private var downloading = false

    override fun onViewCreated() {
        super.onViewCreated()
        // first() takes a single emission, so the menu is built once. An error still builds it,
        // without Downloads, because onErrorReturn turns the error into false.
        accountRepository.accountDetails.first()
                .map { it.hasDownloadsEntitlement() }
                .onErrorReturn { false }
                .observeOn(uiScheduler)
                .subscribe { buildMenu(it) }
    }

    private fun buildMenu(downloadsEntitled: Boolean) {
        val configuration = configRepository.configuration
        // The tab order is fixed: Home and Channels, then Games, Downloads and Search when
        // allowed. For example, games off, downloads enabled but not entitled, and search on gives
        // Home, Channels, Search.
        val items = mutableListOf<TopLevelNavigation>(Home, Channels)
        if (configuration.areGamesEnabled()) items.add(GamesNavigationItem)
        if (configuration.areDownloadsEnabled() && downloadsEntitled) items.add(Downloads)
        if (configuration.isSearchEnabled) items.add(Search)
        // A press is only passed on to navigateTo; the highlight is set solely from
        // onCurrentNavigationItemChanged below.
        view.buildMenu(items, object : NavigationItemView.OnNavigationItemListener {
            override fun onNavigationItemPressed(navigationItem: NavigationItem) {
                navigationModel.navigateTo(navigationItem)
            }
        })
    }

    override fun onViewStarted() {
        super.onViewStarted()
        // ofType keeps only top-level items, so a sub-level item never changes the highlight and
        // the last tab stays highlighted.
        unsubscribeOnStop(navigationModel.onCurrentNavigationItemChanged()
                .ofType(TopLevelNavigation::class.java)
                .subscribe { view.setHighlightedItem(it) })
        // distinctUntilChanged lets only changes between saving and not saving through. For
        // example, false, true, true, false starts the animation once and stops it once. The empty
        // error handler ends the stream without a trace.
        unsubscribeOnStop(downloadsRepository.observeDownloads()
                .map(Download::getDownloadState)
                .map { it.isSaving }
                .distinctUntilChanged()
                .observeOn(uiScheduler)
                .subscribe({ saving ->
                    if (saving) view.animateDownloadIcon()
                    else if (downloading) view.stopDownloadIconAnimation(navigationModel.onCurrentNavigationItemChanged().toBlocking().first() == Downloads)
                    // Recorded after the view call, so the branch above compares against the
                    // previous value. The stop call passes whether Downloads is current, got by
                    // waiting for the first value of onCurrentNavigationItemChanged.
                    downloading = saving
                }, {}))
    }
}

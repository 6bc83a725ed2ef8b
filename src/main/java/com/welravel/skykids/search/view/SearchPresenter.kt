/*
 * Drives the search tab through Rx streams. Typed text and retry terms feed one debounced pipeline
 * that swaps in the shows found, while scroll, focus, touch, clear and click events update the
 * view, analytics and navigation. A search reads the account's country, looks up that country's
 * bouquet in the config, queries the search client, then maps, filters and adds images before
 * wrapping the results as sections. Failures become an error section rather than ending the
 * stream, so later terms still search.
 */
package com.welravel.skykids.search.view

import com.welravel.service.dataservice.model.Show
import com.welravel.service.search.SearchClient
import com.welravel.skykids.NavigationFragmentPresenter
import com.welravel.skykids.adapter.section.LoadingSection
import com.welravel.skykids.adapter.section.SearchEmptyContentSection
import com.welravel.skykids.adapter.section.SearchErrorSection
import com.welravel.skykids.adapter.section.Section
import com.welravel.skykids.analytics.AnalyticsTracker
import com.welravel.skykids.common.account.AccountRepository
import com.welravel.skykids.common.catalog.ChannelFilter
import com.welravel.skykids.common.catalog.PersonaRepository2
import com.welravel.skykids.common.catalog.ShowRepository
import com.welravel.skykids.common.config.ConfigRepository
import com.welravel.skykids.common.error.ErrorResolver
import com.welravel.skykids.home.phone.NavigationModel
import com.welravel.skykids.home.phone.ShowPage
import com.welravel.skykids.mix.NavigationView
import com.welravel.skykids.shows.view.adapter.ShowItem
import rx.Observable
import rx.Scheduler
import java.util.concurrent.TimeUnit

/**
 * The search tab: typed terms (and retries) are searched after a 300 ms pause and the shows found
 * are listed; an empty term clears the list; a click opens the show.
 */
class SearchPresenter(private val view: View,
                      private val accountRepository: AccountRepository,
                      private val configRepository: ConfigRepository,
                      private val personaRepository: PersonaRepository2,
                      private val channelFilter: ChannelFilter,
                      private val showRepository: ShowRepository,
                      private val searchClient: SearchClient,
                      private val errorResolver: ErrorResolver,
                      private val uiScheduler: Scheduler,
                      private val ioScheduler: Scheduler,
                      kidsAnalytics: AnalyticsTracker,
                      navigationModel: NavigationModel
) : NavigationFragmentPresenter(view, navigationModel, kidsAnalytics) {

    interface View : NavigationView {
        fun setToolbarMenu(infoPageEnabled: Boolean)
        fun getSearchText(): String
        fun getTitle(): String
        fun getTotalSearchResults(): Int
        fun setShadowVisible(visible: Boolean)
        fun onSearchTextChanged(): Observable<String>
        fun onSearchFocusChanged(): Observable<Boolean>
        fun onShowClicked(): Observable<Show>
        fun setData(sections: List<Section>)
        fun setSeparatorHighlighted(highlighted: Boolean)
        fun onRecyclerViewTouched(): Observable<Unit>
        fun onListScrollChanged(): Observable<Int>
        fun onClearSearchClicked(): Observable<Unit>
        fun clearSearchText()
        fun onRetryButtonClicked(): Observable<String>
        fun hideKeyboard()
    }

    /**
     * Running sum of every scroll delta reported by onListScrollChanged since the presenter was
     * built.
     */
    private var listScroll = 0

    override fun trackPageLoadEvent() {
        kidsAnalytics.trackSearchEnter()
    }

    override fun onViewCreated() {
        super.onViewCreated()
        view.setToolbarTitle(view.getTitle())
        view.setToolbarMenu(configRepository.configuration.isInfoPageEnabled)
        // Made at creation rather than on each start, so typing and retries stay wired across stop
        // and start. distinctUntilChanged sits before the merge, so a retry of the same term still
        // gets through, while an unchanged typed term does not. Debounce waits for 300 ms of
        // quiet: typing c, ca and cat quickly searches only cat. switchMap drops a search still
        // running when a newer term arrives, so stale results never replace newer ones. An empty
        // term shows an empty list with no loading row; any other term shows the loading row
        // first.
        addPersistentSubscription(
                view.onSearchTextChanged()
                        .distinctUntilChanged()
                        .mergeWith(view.onRetryButtonClicked())
                        .debounce(300, TimeUnit.MILLISECONDS, ioScheduler)
                        .observeOn(uiScheduler)
                        .switchMap { term ->
                            if (term.isEmpty()) Observable.just(emptyList())
                            else search(term).startWith(listOf(LoadingSection()))
                        }
                        .observeOn(uiScheduler)
                        .subscribe { view.setData(it) })
    }

    /**
     * Unlike the search pipeline, these subscriptions are added on every start through
     * addSubscription.
     */
    override fun onViewStarted() {
        super.onViewStarted()
        addSubscription(view.onSearchFocusChanged().subscribe { view.setSeparatorHighlighted(it) })
        addSubscription(view.onRecyclerViewTouched().subscribe { view.hideKeyboard() })
        addSubscription(view.onListScrollChanged().subscribe {
            // The shadow shows whenever the summed scroll is above 0: scrolling down 120 and then
            // up 120 brings the sum back to 0 and hides it.
            listScroll += it
            view.setShadowVisible(listScroll > 0)
        })
        addSubscription(view.onClearSearchClicked().subscribe {
            // Tracked before clearing, so the event records the term and result count being
            // cleared.
            kidsAnalytics.trackSearchClear(view.getSearchText(), view.getTotalSearchResults())
            view.clearSearchText()
        })
        addSubscription(view.onShowClicked().subscribe {
            // Tracked before navigating, while the search text and result count are still on
            // screen.
            kidsAnalytics.trackSearchClick(it.title, it.channelName, view.getSearchText(), view.getTotalSearchResults())
            view.hideKeyboard()
            navigationModel.navigateTo(ShowPage(it))
        })
    }

    /**
     * Steps run in order: fetch, map to shows, channel filter, then one image lookup per show
     * through concatMap, which keeps result order and finishes each lookup before the next; toList
     * then collects them all. If no shows remain, the result is a single no-results section. Any
     * error anywhere becomes one error section, so the outer pipeline never receives an error. It
     * subscribes on ioScheduler, so results arrive off the UI thread, which is why the caller
     * applies observeOn(uiScheduler) again after switchMap.
     */
    private fun search(term: String): Observable<List<Section>> {
        // first() takes only the current account details, so each search completes instead of
        // rerunning on later account changes. A country with no bouquet entry sends null for both
        // bouquet and subbouquet.
        return accountRepository.accountDetails.first()
                .flatMap { accountDetails ->
                    val bouquet = configRepository.configuration.searchBouquets[accountDetails.countryCode]
                    searchClient.search(accountDetails.countryCode, term, bouquet?.bouquet, bouquet?.subbouquet, 60,
                            personaRepository.activePersona.hasRestrictedChannels())
                }
                .flatMap { showRepository.mapSearchResults(it) }
                .map { channelFilter.filterShowSearches(it) }
                .flatMap { results -> Observable.from(results).concatMap { showRepository.getShowWithSearchImage(it) }.toList() }
                .map<List<Section>> { shows -> if (shows.isEmpty()) listOf(SearchEmptyContentSection) else shows.map { ShowItem(it) } }
                .onErrorReturn { listOf(SearchErrorSection(errorResolver.resolve(it))) }
                .subscribeOn(ioScheduler)
    }
}

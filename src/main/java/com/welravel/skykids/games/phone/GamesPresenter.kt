package com.welravel.skykids.games.phone

import com.welravel.service.dataservice.model.Game
import com.welravel.skykids.NavigationFragmentPresenter
import com.welravel.skykids.R
import com.welravel.skykids.adapter.section.AccessibleGameHeaderSection
import com.welravel.skykids.adapter.section.EmptyContentSection
import com.welravel.skykids.adapter.section.ErrorSection
import com.welravel.skykids.adapter.section.GameHeaderSection
import com.welravel.skykids.adapter.section.LargeGameSection
import com.welravel.skykids.adapter.section.LoadingSection
import com.welravel.skykids.adapter.section.LocalGameHeaderSection
import com.welravel.skykids.adapter.section.NetworkGameHeaderSection
import com.welravel.skykids.adapter.section.Section
import com.welravel.skykids.adapter.section.SmallGameSection
import com.welravel.skykids.analytics.AnalyticsTracker
import com.welravel.skykids.common.account.AccountDetails
import com.welravel.skykids.common.cache.EuPortabilityService
import com.welravel.skykids.common.catalog.PersonaRepository2
import com.welravel.skykids.common.catalog.PlayRepository
import com.welravel.skykids.common.config.ConfigRepository
import com.welravel.skykids.common.error.ErrorModel
import com.welravel.skykids.common.error.ErrorResolver
import com.welravel.skykids.common.error.GameError
import com.welravel.skykids.extensions.containsIgnoreCase
import com.welravel.skykids.home.page.games.items.BroadcastGroup
import com.welravel.skykids.home.page.games.items.HeaderItem
import com.welravel.skykids.home.page.games.items.PageLink
import com.welravel.skykids.home.page.games.model.Rail
import com.welravel.skykids.home.page.games.model.TopEditorialRail
import com.welravel.skykids.home.phone.NavigationModel
import com.welravel.skykids.mix.NavigationView
import com.welravel.skykids.util.DeviceInfo
import rx.Observable
import rx.Scheduler
import rx.functions.Func0
import rx.schedulers.Schedulers

/**
 * The phone's Games tab: the games rails of the catalogue as a grid under their headers (the first
 * rail's games as large cards), the screen reader's games first when it is on. A game that cannot
 * be played with the screen reader on is refused with its error.
 */
class GamesPresenter(
        private val view: View,
        private val configRepository: ConfigRepository,
        private val playRepository: PlayRepository,
        private val personaRepository: PersonaRepository2,
        private val deviceInfo: DeviceInfo,
        private val errorResolver: ErrorResolver,
        private val uiScheduler: Scheduler,
        private val locationProvider: Func0<Observable<String>>,
        private val euPortabilityService: EuPortabilityService,
        navigationModel: NavigationModel,
        kidsAnalytics: AnalyticsTracker
) : NavigationFragmentPresenter(view, navigationModel, kidsAnalytics) {

    interface View : NavigationView {
        fun getSavedGamesTitle(): String
        fun getTitle(): String
        fun setToolbarMenu(infoPageEnabled: Boolean)
        fun setData(sections: List<Section>)
        fun onRetryButtonClicked(): Observable<Unit>
        fun onGameClicked(): Observable<Game>
        fun goToGame(game: Game)
        fun isAccessibilityModeEnabled(): Boolean
        fun showError(errorModel: ErrorModel)
        fun shouldFetchData(): Boolean
        fun setShouldFetch(shouldFetch: Boolean)
    }

    override fun onViewCreated() {
        super.onViewCreated()
        view.setToolbarMenu(configRepository.configuration.isInfoPageEnabled)
    }

    override fun onViewStarted() {
        super.onViewStarted()
        addSubscription(view.onGameClicked().subscribe { goToGame(it) })
        addSubscription(view.onRetryButtonClicked().subscribe { loadGames() })
        // Coming back from the error screen with OK does not fetch again.
        if (view.shouldFetchData()) loadGames() else view.setShouldFetch(true)
    }

    private fun loadGames() {
        view.setData(listOf(LoadingSection()))
        val withAccessibleRail = view.isAccessibilityModeEnabled()
        val accessibleRailTitle = view.getTitle()
        val savedGamesTitle = view.getSavedGamesTitle()
        addSubscription(locationProvider.call()
                .onErrorReturn { null }
                .doOnNext { updatePortabilityTimer(it) }
                .switchMap { playRepository.getRails(withAccessibleRail, accessibleRailTitle, savedGamesTitle) }
                .map { toSections(it) }
                .subscribeOn(Schedulers.io())
                .observeOn(uiScheduler)
                .subscribe({ view.setData(it) }, { showLoadError(errorResolver.resolve(it)) }))
    }

    // A failed load opens the error screen; the list behind it keeps the error with its retry.
    private fun showLoadError(error: ErrorModel) {
        view.setData(listOf(ErrorSection(error)))
        view.showError(error)
    }

    // As on the tablet's games page: a home-territory location stops the portability timer, an EU
    // one starts it unless it runs already.
    private fun updatePortabilityTimer(location: String?) {
        if (location == null) return
        if (configRepository.bootstrapConfig.homeTerritories.containsIgnoreCase(location)) {
            euPortabilityService.stopTimer()
        } else if (!euPortabilityService.isTimerSet() && euPortabilityService.isLocationInEu(location)) {
            euPortabilityService.startTimer()
        }
    }

    private fun toSections(rails: List<Rail>): List<Section> {
        if (rails.isEmpty()) {
            return listOf(if (deviceInfo.isConnected()) EmptyContentSection(R.string.games_no_content_error)
                          else ErrorSection(ErrorResolver.networkErrorFor(null as AccountDetails?).toErrorModel()))
        }
        val sections = mutableListOf<Section>(GameHeaderSection(true))
        rails.forEachIndexed { index, rail ->
            sections.add(toHeader(rail, index > 0))
            rail.items.mapNotNull { it.value as? Game }.forEach {
                sections.add(if (rail is TopEditorialRail) LargeGameSection(it) else SmallGameSection(it))
            }
        }
        return sections
    }

    // A collection without an image (the saved games) shows its fallback drawable.
    private fun toHeader(rail: Rail, showArc: Boolean): Section {
        val link = rail.items.firstOrNull()?.value as? PageLink
        return when {
            rail is BroadcastGroup -> NetworkGameHeaderSection(showArc, rail.channel.logoUrl, rail.name)
            rail.items.firstOrNull() is HeaderItem -> AccessibleGameHeaderSection(rail.name)
            link != null && link.endpoint != "/" -> NetworkGameHeaderSection(showArc, link.endpoint, rail.name)
            else -> LocalGameHeaderSection(showArc, R.string.games_offline_phones_accessibility_title, link?.pageType ?: R.drawable.play_saved_games_splat)
        }
    }

    private fun goToGame(game: Game) {
        if (view.isAccessibilityModeEnabled() && !game.voiceOverEnabled) {
            view.showError(GameError.GAME_ACCESSIBILITY_ERROR.toErrorModel())
        } else {
            kidsAnalytics.trackStartGame(personaRepository.activePersona.id, game.collectionTitle, game)
            view.goToGame(game)
        }
    }
}

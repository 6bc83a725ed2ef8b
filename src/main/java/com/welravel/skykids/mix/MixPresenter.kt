/*
 * Drives the Mix screen by loading content, turning it into adapter sections and reacting to
 * clicks. On resume it fetches mix buckets on ioScheduler and zips them with recently viewed
 * episodes. The pair goes through mapContentToSections, then mapChannelItems and
 * mapItemsToSections, and the result reaches view.setData on uiScheduler. On start it wires each
 * view click stream to navigation, the player or a game, plus analytics. The lifecycle runs in a
 * fixed order: onViewCreated shows a loading row, onViewStarted subscribes to clicks, and
 * onViewResumed starts the load.
 */
package com.welravel.skykids.mix

import com.welravel.service.dataservice.model.Channel
import com.welravel.service.dataservice.model.ChannelItem
import com.welravel.service.dataservice.model.Character
import com.welravel.service.dataservice.model.Episode
import com.welravel.service.dataservice.model.Game
import com.welravel.service.dataservice.model.MixBucket
import com.welravel.service.dataservice.model.Show
import com.welravel.service.dataservice.model.hero.PromoEpisode
import com.welravel.service.dataservice.model.hero.PromoGame
import com.welravel.service.dataservice.model.hero.PromoItem
import com.welravel.service.dataservice.model.hero.PromoShow
import com.welravel.skykids.NavigationFragmentPresenter
import com.welravel.skykids.adapter.section.EmptySection
import com.welravel.skykids.adapter.section.ErrorSection
import com.welravel.skykids.adapter.section.LargeGameSection
import com.welravel.skykids.adapter.section.LoadingSection
import com.welravel.skykids.adapter.section.RecentlyViewedItem
import com.welravel.skykids.adapter.section.Section
import com.welravel.skykids.adapter.section.SmallEpisodeSection
import com.welravel.skykids.adapter.section.SmallGameSection
import com.welravel.skykids.adapter.section.TextHeaderSection
import com.welravel.skykids.analytics.AnalyticsEvent
import com.welravel.skykids.analytics.AnalyticsPage
import com.welravel.skykids.analytics.AnalyticsPageEvent
import com.welravel.skykids.analytics.AnalyticsTracker as KidsAnalytics
import com.welravel.skykids.common.config.ConfigRepository
import com.welravel.skykids.common.error.ErrorResolver
import com.welravel.skykids.common.catalog.ChannelFilter as AgeFilterRepository
import com.welravel.skykids.common.catalog.MixRepository
import com.welravel.skykids.common.catalog.PersonaRepository2 as PersonaRepository
import com.welravel.skykids.common.catalog.RecentlyViewedRepository
import com.welravel.skykids.extensions.hasFullLastRow
import com.welravel.skykids.home.SheetState
import com.welravel.skykids.home.phone.ChannelNavigation
import com.welravel.skykids.home.phone.NavigationModel
import com.welravel.skykids.home.phone.ShowPage as ShowNavigation
import com.welravel.skykids.mix.section.BuddySection
import com.welravel.skykids.mix.section.PunchOutsSection as CharacterSection
import com.welravel.skykids.mix.section.ChannelSection
import com.welravel.skykids.mix.section.ContentPromoSection
import com.welravel.skykids.mix.section.LargeEpisodeSection
import com.welravel.skykids.mix.section.MixFooterSection
import com.welravel.skykids.mix.section.MixHeaderSection
import com.welravel.skykids.mix.section.RecentlyViewedSection
import com.welravel.skykids.player.toPlayerItem
import rx.Observable
import rx.Scheduler

/**
 * Both schedulers are injected, so the fetch thread and the delivery thread are chosen by the
 * caller. navigationModel and kidsAnalytics go to the base class, and the methods below reach them
 * through its members.
 */
class MixPresenter(
        private val view: View,
        private val mixRepository: MixRepository,
        private val configRepository: ConfigRepository,
        private val personaRepository: PersonaRepository,
        private val ageFilterRepository: AgeFilterRepository,
        private val errorResolver: ErrorResolver,
        private val ioScheduler: Scheduler,
        private val uiScheduler: Scheduler,
        private val recentlyViewedRepository: RecentlyViewedRepository,
        navigationModel: NavigationModel,
        kidsAnalytics: KidsAnalytics
) : NavigationFragmentPresenter(view, navigationModel, kidsAnalytics) {

    /**
     * The view exposes click streams that the presenter subscribes to, and setters that the
     * presenter calls with built sections or navigation targets.
     */
    interface View : NavigationView {
        fun setData(sections: List<Section>)
        fun onPromoItemClicked(): Observable<PromoItem>
        fun onChannelClicked(): Observable<Channel>
        fun onEpisodeClicked(): Observable<List<Episode>>
        /**
         * The Int rides along with the episode and is handed to trackPlaybackProgress as the
         * position; the player itself receives only the episode.
         */
        fun onRecentlyViewEpisodeClicked(): Observable<Pair<Episode, Int>>
        fun onGameClicked(): Observable<Game>
        fun onShowClicked(): Observable<Show>
        fun onRetryButtonClicked(): Observable<Unit>
        fun goToVideoPlayer(episodes: List<Episode>)
        fun goToGame(game: Game)
        fun setToolbarMenu(infoPageEnabled: Boolean)
        fun setupAdapter(ageRatingBadgesEnabled: Boolean)
    }

    override fun trackPageLoadEvent() {
        kidsAnalytics.trackNamedAction(AnalyticsPageEvent.CONTENT_ACTION, AnalyticsPage.MIX.pageName, SheetState.MAXIMISED)
    }

    override fun onViewCreated() {
        super.onViewCreated()
        view.setToolbarMenu(configRepository.configuration.isInfoPageEnabled)
        view.setupAdapter(configRepository.configuration.isAgeRatingBadgesEnabled)
        // A single LoadingSection stays visible until the first fetch in onViewResumed emits
        // sections or an error.
        view.setData(LoadingSection())
    }

    override fun onViewResumed() {
        super.onViewResumed()
        // doOnNext sits upstream of startWith, so the seeded Unit fetches at once without showing
        // loading again; only real retry clicks reset the list to LoadingSection. flatMap starts a
        // fresh fetch per emission.
        addPersistentSubscription(
                view.onRetryButtonClicked()
                        .doOnNext { view.setData(LoadingSection()) }
                        .startWith(Unit)
                        .flatMap {
                            // zipWith emits once both sources emit, pairing the first bucket list
                            // with the first recently viewed list; getRecentlyViewed supplies an
                            // empty list so an empty source cannot stop the zip from emitting.
                            mixRepository.fetchMixBuckets()
                                    .subscribeOn(ioScheduler)
                                    .zipWith(getRecentlyViewed(), { mixBuckets, recentlyWatched -> mapContentToSections(mixBuckets, recentlyWatched) })
                                    .onErrorResumeNext { Observable.just(listOf(ErrorSection(errorResolver.resolve(it)))) }
                        }
                        .observeOn(uiScheduler)
                        .subscribe(view::setData)
        )
    }

    override fun onViewStarted() {
        super.onViewStarted()
        // Every active persona emission posts a SelectPersona navigation carrying the persona name
        // and true.
        addSubscription(
                personaRepository.observeActivePersona().subscribe { persona -> postNavigation(SelectPersona(persona.name, true)) }
        )
        addSubscription(
                view.onPromoItemClicked().subscribe {
                    // A PromoEpisode is wrapped as a one-item episode list. A PromoGame goes
                    // straight to view.goToGame, so it logs CONTENT_PROMO_GAME rather than
                    // trackStartGame. Other PromoItem types match no branch and do nothing.
                    when (it) {
                        is PromoEpisode -> {
                            goToEpisode(listOf(it), AnalyticsPage.MIX_PAGE)
                            kidsAnalytics.trackSimpleEvent(AnalyticsEvent.CONTENT_PROMO_EPISODE)
                        }

                        is PromoShow -> {
                            goToShow(it)
                            kidsAnalytics.trackSimpleEvent(AnalyticsEvent.CONTENT_PROMO_SHOW)
                        }

                        is PromoGame -> {
                            view.goToGame(it)
                            kidsAnalytics.trackSimpleEvent(AnalyticsEvent.CONTENT_PROMO_GAME)
                        }
                    }
                }
        )
        addSubscription(view.onShowClicked().subscribe { goToShow(it) })
        addSubscription(view.onEpisodeClicked().subscribe { goToEpisode(it, AnalyticsPage.MIX_PAGE) })
        addSubscription(view.onRecentlyViewEpisodeClicked().subscribe { goToRecentEpisode(it, AnalyticsPage.MIX_RECENTLY_VIEWED) })
        addSubscription(view.onChannelClicked().subscribe { goToChannel(it) })
        // Grid game clicks route through goToGame, which records a game start for the active
        // persona before opening the game.
        addPersistentSubscription(view.onGameClicked().subscribe { goToGame(it) })
    }

    /**
     * Lets loading and similar states be pushed as a single-section list.
     */
    private fun View.setData(section: Section) {
        setData(listOf(section))
    }

    private fun goToEpisode(episodes: List<Episode>, analyticsPage: AnalyticsPage) {
        // Only the first episode is tracked, so the list must be non-empty or episodes[0] throws.
        kidsAnalytics.trackPlayback(episodes[0].toPlayerItem(), analyticsPage)
        view.goToVideoPlayer(episodes)
    }

    private fun goToRecentEpisode(episodePositionPair: Pair<Episode, Int>, analyticsPage: AnalyticsPage) {
        kidsAnalytics.trackPlaybackProgress(episodePositionPair.first.toPlayerItem(), episodePositionPair.second, analyticsPage)
        view.goToVideoPlayer(listOf(episodePositionPair.first))
    }

    private fun goToGame(game: Game) {
        val persona = personaRepository.activePersona
        kidsAnalytics.trackStartGame(persona.id, game.collectionTitle, game)
        view.goToGame(game)
    }

    private fun goToShow(show: Show) {
        navigationModel.navigateTo(ShowNavigation(show))
    }

    private fun goToChannel(channel: Channel) {
        navigationModel.navigateTo(ChannelNavigation(channel.name))
    }

    private fun getRecentlyViewed(): Observable<List<Episode>> {
        // An empty stream from the repository becomes one empty list, which keeps the zip in
        // onViewResumed emitting.
        return recentlyViewedRepository.loadRecentlyViewed().defaultIfEmpty(emptyList())
    }

    /**
     * No buckets yields only EmptySection, and recently viewed is dropped. Otherwise the order is
     * header, bucket sections, footer, channels, buddy, with recently viewed inserted afterwards.
     * Example: buckets [characters, 3 episodes] give Header, CharacterSection, TextHeader,
     * episodes..., Footer, channels, Buddy; recently viewed then lands at index 2.
     */
    private fun mapContentToSections(mixBuckets: List<MixBucket>, recentlyViewed: List<Episode>): List<Section> {
        val persona = personaRepository.activePersona

        val sections = mutableListOf<Section>()
        if (mixBuckets.isEmpty()) {
            sections.add(EmptySection)
        } else {
            sections.add(MixHeaderSection)
            mixBuckets.forEach { sections.addAll(mapChannelItems(it)) }
            sections.add(MixFooterSection)

            // Which broadcast channels appear depends on whether the active persona has restricted
            // channels; each becomes its own ChannelSection.
            ageFilterRepository.getBroadcastChannels(persona.hasRestrictedChannels())
                    .forEach { sections.add(ChannelSection(it)) }

            sections.add(BuddySection(persona.buddy.resources.mixDrawable))

            if (recentlyViewed.isNotEmpty()) {
                // Each item keeps its position in the recently viewed list as its index.
                val items = recentlyViewed.mapIndexed { index, episode ->
                    RecentlyViewedItem(index, episode)
                }
                val recentlyViewedSection = RecentlyViewedSection(items)
                // Placed right after the character row, or after the header when there is none
                val characterIndex = sections.indexOfFirst { it is CharacterSection }
                // The row goes after the first CharacterSection only; with none, index 1 puts it
                // right after MixHeaderSection.
                val recentlyViewedIndex = if (characterIndex >= 0) characterIndex + 1 else 1
                sections.add(recentlyViewedIndex, recentlyViewedSection)
            }
        }
        return sections
    }

    /**
     * The first item alone decides how the whole bucket renders. An empty bucket yields no
     * sections, not even a title header.
     */
    private fun mapChannelItems(bucket: MixBucket): List<Section> {
        val channelItems = bucket.channelItems
        return channelItems
            .firstOrNull()
            ?.let {
                // For characters every item is cast to Character, so a mixed bucket throws
                // ClassCastException. PromoGame is tested before the general PromoItem. Both promo
                // branches show only the first item, and the rest of the bucket is ignored.
                when (it) {
                    is Character -> listOf(CharacterSection(channelItems.map { it as Character }))
                    is PromoGame -> listOf(ContentPromoSection(it))
                    is PromoItem -> listOf(ContentPromoSection(it))
                    is Episode, is Game -> mapItemsToSections(bucket)
                    else -> emptyList()
                }
            }
            ?: emptyList()
    }

    private fun mapItemsToSections(mixBucket: MixBucket): List<Section> {
        val channelItems = mixBucket.channelItems.map { it as ChannelItem }
        // This flag only decides whether the last item gets a large tile.
        val hasFullLastRow = channelItems.size.hasFullLastRow()
        return mutableListOf<Section>(TextHeaderSection(mixBucket.title)).also {
            channelItems.forEachIndexed { index, channelItem ->
                val isLast = index == channelItems.size - 1
                // The first item is always large, and the last is large only when hasFullLastRow
                // holds. Example: 5 items with the flag true give Large, Small, Small, Small,
                // Large; with it false they give Large, Small, Small, Small, Small. Items that are
                // neither Game nor Episode add nothing.
                if (index == 0 || (isLast && hasFullLastRow)) {
                    when (channelItem) {
                        is Game -> it.add(LargeGameSection(channelItem))
                        is Episode -> it.add(LargeEpisodeSection(channelItem))
                    }
                } else {
                    when (channelItem) {
                        is Game -> it.add(SmallGameSection(channelItem))
                        is Episode -> it.add(SmallEpisodeSection(channelItem))
                    }
                }
            }
        }
    }
}

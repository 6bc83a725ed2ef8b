/*
 * Builds the games home page rails and manages game files stored on the device. getRails fetches
 * the collections, reshapes them by connectivity and the accessibility flag, and removes stored
 * games that no collection lists. It then pairs the result with the user's location, filters each
 * collection's games, and turns every non-empty collection into a rail. Download state is kept in
 * local storage under two groups: a pending flag per download id, and a last-opened time per game
 * id. Construction clears leftover pending entries before any other call, and isGameDownloaded
 * depends on that pending flag.
 */
package com.welravel.skykids.common.catalog

import com.welravel.service.dataservice.DataService
import com.welravel.service.dataservice.model.AccessibleGamesCollection
import com.welravel.service.dataservice.model.AudienceLevel
import com.welravel.service.dataservice.model.Game
import com.welravel.service.dataservice.model.GamesCollection
import com.welravel.service.dataservice.model.SavedGamesCollection
import com.welravel.service.play.GameStorage
import com.welravel.skykids.R
import com.welravel.skykids.common.config.ConfigRepository
import com.welravel.skykids.common.cache.EuPortabilityService
import com.welravel.skykids.common.sps.TimeSource
import com.welravel.skykids.contentfilter.gamePredicate
import com.welravel.skykids.home.page.games.model.ChannelRail
import com.welravel.skykids.home.page.games.model.EditorialRail
import com.welravel.skykids.home.page.games.model.GameRailItem
import com.welravel.skykids.home.page.games.model.Rail
import com.welravel.skykids.home.page.games.model.TopEditorialRail
import com.welravel.skykids.localstorage.LocalStorage
import com.welravel.skykids.util.NetworkConnectionMonitor
import rx.Observable
import rx.Scheduler
import com.welravel.service.dataservice.model.AudienceLevel as ContentAudienceLevel

class PlayRepository(
    private val playService: GameStorage,
    private val personaRepository: PersonaRepository2,
    private val dataService: DataService,
    private val locationProvider: () -> Observable<String>,
    private val configRepository: ConfigRepository,
    private val downloadsScheduler: Scheduler,
    private val localStorage: LocalStorage,
    private val networkConnectionMonitor: NetworkConnectionMonitor,
    private val bltService: TimeSource,
    private val euPortabilityService: EuPortabilityService,
    private val accountHomeTerritory: () -> String
) {
    companion object {
        private const val PENDING_PLAY_DOWNLOADS = "pending_play_downloads"
        private const val GENERAL_GAMES_DATA = "general_games_data.prefs"
    }

    init {
        // Runs at construction, so a download interrupted in an earlier process is removed from
        // both the game store and the pending group before getRails or downloadGame can see it.
        cleanupPendingDownloads()
    }

    fun getRails(withAccessibleRail: Boolean, accessibleRailTitle: String, savedGamesTitle: String): Observable<List<Rail>> {
        return dataService.getGamesCollections()
            .map { mergeDownloadedAndAccessibleGames(it, withAccessibleRail, networkConnectionMonitor.isConnected(), accessibleRailTitle, savedGamesTitle) }
            .doOnNext { deleteUnpublishedGames(it) }
            .zipWith(locationProvider().onErrorReturn { "" }, { collectionList, userLocation ->
                collectionList.withIndex().toList()
                    .flatMap { (index, collection) ->
                        val items: List<GameRailItem> = addAbsolutePath(filterGames(collection.games.asSequence(), userLocation))
                            .map { GameRailItem(it) }
                            .toList()
                        // The order of the checks decides the rail type. An empty collection
                        // yields no rail, and a channel wins over position. The index comes from
                        // the merged list, so if collection 0 is empty, collection 1 still becomes
                        // an ordinary editorial rail and no top rail is built.
                        when {
                            items.isEmpty() -> return@flatMap listOf<Rail>()
                            collection.channel != null -> return@flatMap listOf<Rail>(collection.toChannelRail(items))
                            index == 0 -> return@flatMap listOf<Rail>(collection.toTopEditorialRail(items))
                            else -> return@flatMap listOf<Rail>(collection.toEditorialRail(items))
                        }
                    }
            })
    }


    fun downloadGame(game: Game): Observable<Game> {
        // Marks the game as pending until the download completes, then emits the game
        fun download(): Observable<Game> = Observable.create<Game> { subscriber ->
            localStorage.putBoolean(PENDING_PLAY_DOWNLOADS, game.downloadId, true)
            // The pending flag is cleared only when the store completes after its first item
            // (take(1)). If the store errors, the flag stays set, and the next call takes the
            // onGameDownloaded path instead.
            playService.store(game.downloadId, game.sha, game.downloadUrl)
                .subscribeOn(downloadsScheduler)
                .take(1)
                .doOnCompleted { localStorage.remove(PENDING_PLAY_DOWNLOADS, game.downloadId) }
                .subscribe({ subscriber.onNext(game) }, { subscriber.onError(it) })
        }
        fun isDownloadPending() = localStorage.getBoolean(PENDING_PLAY_DOWNLOADS, game.downloadId, false);

        // Used when a pending flag is already set. It calls store again without downloadsScheduler
        // or take(1), and it clears the flag on each item emitted.
        fun onGameDownloaded() = playService.store(game.downloadId, game.sha, game.downloadUrl)
            .doOnNext { localStorage.remove(PENDING_PLAY_DOWNLOADS, game.downloadId) }
            .map { game }

        return if (isDownloadPending())
            onGameDownloaded()
        else
            download()
    }

    fun isGameDownloaded(game: Game) = with(localStorage) {
        // A game counts as downloaded only if the store holds it and it is not flagged pending. A
        // half-finished download therefore is not offered offline and is not exempt from the
        // territory check.
        !getBoolean(PENDING_PLAY_DOWNLOADS, game.downloadId, false) && playService.contains(game.downloadId)
    }

    fun saveGameOpenedDate(gameId: String) {
        // The stored time is read back by getDaysSincePlayed. Each call overwrites the earlier
        // value for that id.
        localStorage.putLong(GENERAL_GAMES_DATA, gameId, bltService.now())
    }

    // Removes downloaded games that have not been played for longer than the configured number of days
    fun deleteStaleGames() {
        val downloadedIds: List<String> = playService.listKeys()
        val idsToRemove: Sequence<String> = downloadedIds.asSequence().filter {
            val daysSince = getDaysSincePlayed(it)
            // The comparison is strict. With a limit of 30, a game last opened 30 days ago is kept
            // and one opened 31 days ago is removed. Computing the days can also write a date for
            // ids that have none.
            daysSince > configRepository.configuration.daysToKeepSinceLastPlay }
        idsToRemove.forEach {
            playService.remove(it)
            localStorage.remove(GENERAL_GAMES_DATA, it)
        }
    }

    /**
     * Maps each of the three levels one to one. Because the when is used as an expression it must
     * be exhaustive, so adding an enum value breaks compilation here until it is mapped.
     */
    private fun toContentAudienceLevel(audienceLevel: AudienceLevel) = when(audienceLevel) {
        AudienceLevel.PRE_SCHOOL -> ContentAudienceLevel.PRE_SCHOOL
        AudienceLevel.TEEN -> ContentAudienceLevel.TEEN
        AudienceLevel.TWEEN -> ContentAudienceLevel.TWEEN
    }

    private fun isUserEntitledToDownload(playableTerritories: List<String>, currentLocation: String) =
        euPortabilityService.isUserEntitledToDownload(playableTerritories, currentLocation, accountHomeTerritory())

    private fun isGameLastOpenedDateSaved(gameId: String) = localStorage.contains(GENERAL_GAMES_DATA, gameId)

    // Downloads left pending by a previous session are discarded
    private fun cleanupPendingDownloads() {
        // The keys are the download ids that downloadGame wrote. The values are ignored.
        val pendingDownloads: Map<String, *> = localStorage.getAll(PENDING_PLAY_DOWNLOADS)
        pendingDownloads.keys.forEach {
            playService.remove(it)
            localStorage.remove(PENDING_PLAY_DOWNLOADS, it)
        }
    }

    private fun getDaysSincePlayed(gameId: String): Long {
        // A missing entry reads as 0, which is why the saved check below is needed before the
        // result is trusted.
        val daysSince = bltService.daysSince(localStorage.getLong(GENERAL_GAMES_DATA, gameId, 0))
        // If no date is saved, or the date lies after now (negative days), the current time is
        // stored and 0 is returned. For example, a game downloaded but never opened gets a full
        // keep period from its first check.
        return if (isGameLastOpenedDateSaved(gameId) && daysSince >= 0) {
             daysSince
        } else {
            saveGameOpenedDate(gameId)
            0
        }
    }

    /**
     * Every stored download id not referenced by any game in the merged collections is removed.
     * When offline, the merged list holds only downloaded games, so those all stay.
     */
    private fun deleteUnpublishedGames(collections: List<GamesCollection>) {
        val allGames = collections.flatMap { it.games }
        val idsToRemove = playService.listKeys().filter {
            downloadId -> allGames.none { game -> game.downloadId == downloadId }
        }
        idsToRemove.forEach { playService.remove(it) }
    }

    /**
     * Prepends one collection of voice-over games drawn from every collection and de-duplicated by
     * id. The result has N+1 entries, and the accessible collection, being first, becomes the top
     * rail when it is not empty.
     */
    private fun accessibleRailAboveAllGamesRails(collectionList: List<GamesCollection>, accessibleRailTitle: String): List<GamesCollection> =
        listOf(AccessibleGamesCollection(
            accessibleRailTitle,
            collectionList.flatMap { it.games }.filter { it.voiceOverEnabled }.distinctBy { it.id }
        )) + collectionList

    /**
     * Always returns exactly two collections, with the accessible downloaded games first and the
     * saved games second.
     */
    private fun accessibleSavedGamesRailAboveAllSavedGameRails(collectionList: List<GamesCollection>, accessibleRailTitle: String, savedGamesTitle: String): List<GamesCollection> {
        val accessibleGamesList = allDownloadedAccessibleGames(collectionList, accessibleRailTitle).flatMap { it.games }
        val savedGamesList = allDownloadedGames(collectionList, savedGamesTitle).flatMap { it.games }
        return listOf(AccessibleGamesCollection(
            accessibleRailTitle,
            accessibleGamesList
        )) + listOf(SavedGamesCollection(savedGamesTitle, savedGamesList + accessibleGamesList))
    }


    private fun allDownloadedAccessibleGames(collectionList: List<GamesCollection>, accessibleRailTitle: String): List<AccessibleGamesCollection> =
        listOf(AccessibleGamesCollection(
            accessibleRailTitle,
            collectionList.flatMap { it.games }.filter { isGameDownloaded(it) && it.voiceOverEnabled }.distinctBy { it.id }
        ))

    private fun allDownloadedGames(collectionList: List<GamesCollection>, savedGamesTitle: String): List<SavedGamesCollection> =
        listOf(SavedGamesCollection(
            savedGamesTitle,
            collectionList.flatMap { it.games }.filter { isGameDownloaded(it) }.distinctBy { it.id }
        ))

    private fun mergeDownloadedAndAccessibleGames(collectionList: List<GamesCollection>, withAccessibleRail: Boolean, connectedToNetwork: Boolean, accessibleRailTitle: String, savedGamesTitle: String): List<GamesCollection> =
        when {
            (connectedToNetwork && withAccessibleRail) -> accessibleRailAboveAllGamesRails(collectionList, accessibleRailTitle)
            (!connectedToNetwork && !withAccessibleRail) -> allDownloadedGames(collectionList, savedGamesTitle)
            (!connectedToNetwork && withAccessibleRail) -> accessibleSavedGamesRailAboveAllSavedGameRails(collectionList, accessibleRailTitle, savedGamesTitle)
            else -> collectionList
        }

    fun containsAccessibleGames(games: List<Game>) =
            games.any { it.voiceOverEnabled }

    fun railsContainAccessibleGames(rails: List<Rail>) =
        rails.any { it.items.any { (it.value as? Game)?.voiceOverEnabled ?: false } }

    private fun isPersonaRestricted() =
        personaRepository.getActivePersona().hasRestrictedChannels()

    /**
     * The content rules apply first. A downloaded game then stays visible whatever the location,
     * and any other game must be entitled in that location. Both filters are lazy and run only
     * when the sequence is consumed.
     */
    fun <T : Game> filterGames(games: Sequence<T>, userLocation: String): Sequence<T> =
        games.filter(gamePredicate({ it: T -> it.audienceLevel?.map { toContentAudienceLevel(it) } }, isPersonaRestricted()))
            .filter { isGameDownloaded(it) || isUserEntitledToDownload(it.playableTerritories, userLocation) }

    fun <T : Game> addAbsolutePath(games: Sequence<T>): Sequence<T> {
        // onEach on a sequence is lazy, so each game's path is set in place only when the sequence
        // is iterated, as toList does in getRails.
        return games.onEach{it.absoluteLocalLaunchPath = playService.load(it.downloadId) + "/" + it.launchPath}
    }

    private fun GamesCollection.toEditorialRail(collection:List<GameRailItem> ) =
            EditorialRail(
                    title = this.title,
                    coverImageUrl = this.imageUrl,
                    fallbackImageId = if (this is SavedGamesCollection) R.drawable.play_saved_games_splat else R.drawable.play_tile_empty_1,
                    items = collection,
                    isAccessibilityRail = this is AccessibleGamesCollection
            )

    private fun GamesCollection.toTopEditorialRail(collection:List<GameRailItem> ) =
            TopEditorialRail(
                    title = this.title,
                    coverImageUrl = this.imageUrl,
                    fallbackImageId = if (this is SavedGamesCollection) R.drawable.play_saved_games_splat else R.drawable.play_tile_empty_1,
                    items = collection,
                    isAccessibilityRail = this is AccessibleGamesCollection
            )

    private fun GamesCollection.toChannelRail(collection:List<GameRailItem>): ChannelRail  {
       return ChannelRail(
               title = this.title,
               channel = this.channel!!,
               items = collection
       )
    }
}

package com.welravel.skykids.games

import com.welravel.service.dataservice.model.Game
import com.welravel.service.play.CommissionedGamesInterface
import com.welravel.service.play.GameBridge
import com.welravel.service.play.GameView
import com.welravel.service.play.exception.PlayDownloadException
import com.welravel.skykids.BasePresenter
import com.welravel.skykids.common.account.AccountRepository
import com.welravel.skykids.common.cache.EuPortabilityService
import com.welravel.skykids.common.catalog.PersonaRepository2
import com.welravel.skykids.common.catalog.PlayRepository
import com.welravel.skykids.common.config.ConfigRepository
import com.welravel.skykids.common.error.ErrorModel
import com.welravel.skykids.common.error.ErrorResolver
import com.welravel.skykids.common.error.GameError
import com.welravel.skykids.permissions.ParentAreaPermissions
import com.welravel.skykids.sleepmode.SleepModeScheduler
import rx.Observable
import rx.Scheduler
import rx.functions.Func0
import rx.subscriptions.CompositeSubscription

/**
 * Opens one game: a game the child cannot play with the screen reader on is refused; otherwise the
 * game is downloaded unless it is stored already, then loaded in the web view with the game bridge,
 * and its opening day is saved so that games left unplayed are deleted. The bridge's permission
 * questions and the web view's file picks are answered through the view.
 */
class GamePresenter(
        private val view: View,
        private val game: Game,
        private val personaRepository: PersonaRepository2,
        private val accountRepository: AccountRepository,
        private val playRepository: PlayRepository,
        private val configRepository: ConfigRepository,
        private val errorResolver: ErrorResolver,
        private val ioScheduler: Scheduler,
        private val uiScheduler: Scheduler,
        private val parentAreaPermissions: ParentAreaPermissions,
        private val locationProvider: Func0<Observable<String>>,
        private val euPortabilityService: EuPortabilityService,
        private val sleepModeScheduler: SleepModeScheduler,
        private val gameBridge: GameBridge
) : BasePresenter() {

    interface View : GameLifecycleView {
        val gameView: GameView
        fun setGameHeader(gameTitle: String, gameProvider: String)
        fun setDownloadingAccessibility(gameTitle: String)
        fun isAccessibilityModeEnabled(): Boolean
        fun hideTopBar()
        fun onTopBarClicked(): Observable<Boolean>
        fun fadeTopBar(fadeOut: Boolean)
        fun setTopBarFullyVisible()
        fun setDownloadingVisible(visible: Boolean)
        fun loadGame(gamePath: String)
        fun setWebViewInterface(commissionedGamesInterface: CommissionedGamesInterface)
        fun showPermissionRationale(permission: String): Observable<String>
        fun requestPermission(permission: String)
        fun onPermissionResult(): Observable<Boolean>
        fun showPermissionNotGrantedMessage()
        fun onCloseClicked(): Observable<Void>
        fun showAccessibilityError(errorModel: ErrorModel)
        fun showError(errorModel: ErrorModel)
        fun onErrorDialogDismissed(): Observable<Void>
        fun onRequestOpenFilePicker(): Observable<Array<String>>
        fun openFilePicker(mimeTypes: Array<String>)
        fun goToParentsArea()
    }

    // Kept from creation until the screen is destroyed, so a stop (the file picker, the
    // permission prompt) does not start the game again.
    private val gameSubscriptions = CompositeSubscription()
    // Whether the pending permission answer is for the game's hasPermission question rather than
    // for saving a picture.
    private var answeringQuery = false

    override fun onViewCreated() {
        super.onViewCreated()
        view.setGameHeader(game.gameTitle, game.gameProvider)
        if (view.isAccessibilityModeEnabled() && !game.voiceOverEnabled) {
            view.showAccessibilityError(GameError.GAME_ACCESSIBILITY_ERROR.toErrorModel())
            return
        }
        view.setDownloadingAccessibility(game.gameTitle)
        view.setDownloadingVisible(true)
        gameSubscriptions.add(Observable.defer { if (playRepository.isGameDownloaded(game)) Observable.just(game) else playRepository.downloadGame(game) }
                .subscribeOn(ioScheduler)
                .observeOn(uiScheduler)
                .subscribe({ launchGame() }, { onDownloadFailed(it) }))

        gameSubscriptions.add(gameBridge.permissionRequests
                .observeOn(uiScheduler)
                .switchMap { view.showPermissionRationale(it) }
                .subscribe { answeringQuery = false; view.requestPermission(it) })
        gameSubscriptions.add(gameBridge.permissionQueries
                .observeOn(uiScheduler)
                .subscribe { answeringQuery = true; view.requestPermission(it) })
        gameSubscriptions.add(view.onPermissionResult().subscribe { granted ->
            if (answeringQuery) {
                gameBridge.setPermissionResult(granted)
            } else {
                gameBridge.setPermissionGranted(granted)
                if (!granted) view.showPermissionNotGrantedMessage()
            }
        })
        gameSubscriptions.add(gameBridge.closeEvents.observeOn(uiScheduler).subscribe { view.finish() })
    }

    override fun onViewStarted() {
        super.onViewStarted()
        unsubscribeOnStop(view.onCloseClicked().subscribe { view.finish() })
        unsubscribeOnStop(view.onTopBarClicked().subscribe { view.fadeTopBar(it) })
        unsubscribeOnStop(view.onRequestOpenFilePicker().subscribe { view.openFilePicker(it) })
        unsubscribeOnStop(view.onSystemUiVisibilityChanged().filter { it && view.isGameLaunched() }.subscribe { view.hideSystemUi() })
    }

    override fun onViewDestroyed() {
        super.onViewDestroyed()
        gameSubscriptions.clear()
    }

    private fun launchGame() {
        // The days since last play are counted per stored game, which the store names by
        // download id.
        playRepository.saveGameOpenedDate(game.downloadId)
        view.setDownloadingVisible(false)
        view.setWebViewInterface(gameBridge)
        view.loadGame(playRepository.addAbsolutePath(sequenceOf(game)).first().absoluteLocalLaunchPath)
        if (game.fullScreen) view.hideTopBar() else view.fadeTopBar(true)
        gameSubscriptions.add(Observable.fromCallable { playRepository.deleteStaleGames() }
                .subscribeOn(ioScheduler)
                .subscribe({}, {}))
    }

    private fun onDownloadFailed(error: Throwable) {
        view.setDownloadingVisible(false)
        view.showError(if (error is PlayDownloadException) GameError.GENERIC_GAME_ERROR.toErrorModel() else errorResolver.resolve(error))
    }
}

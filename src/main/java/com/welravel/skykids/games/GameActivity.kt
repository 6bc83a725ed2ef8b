/*
 * Hosts one game in a landscape screen. The presenter is built from the Game in the start intent,
 * and this activity carries out its view commands: the header, the downloading animation, loading
 * the game file into GameView, and permission and error dialogs. User and system events go back
 * through the view interface as Observables. Three PublishSubjects turn Android callbacks
 * (permission results, error dismissal, system UI visibility) into those streams. Results of
 * started activities are routed by request code: picked files go back to the GameView, and closed
 * error screens can finish the activity.
 */
package com.welravel.skykids.games

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.drawable.AnimationDrawable
import android.net.Uri
import android.os.Build
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.view.View
import com.welravel.service.dataservice.model.Game
import com.welravel.service.play.CommissionedGamesInterface
import com.welravel.service.play.GameView
import com.welravel.skykids.BaseActivity
import com.welravel.skykids.R
import com.welravel.skykids.SkyKidsApplication
import com.welravel.skykids.Debouncer
import com.welravel.skykids.ViewIds
import com.welravel.skykids.common.error.ErrorDialogFactory
import com.welravel.skykids.common.error.ErrorModel
import com.welravel.skykids.error.ErrorActivity
import com.welravel.skykids.extensions.ActivityUtils
import com.welravel.skykids.extensions.DeviceUtils
import com.welravel.skykids.extensions.getImageDrawable
import com.welravel.skykids.parents.ParentAreaPresenter
import com.welravel.skykids.parents.ParentsAreaActivity
import com.welravel.skykids.signin.SignInActivity
import com.welravel.skykids.signin.SignInPresenter
import com.welravel.skykids.util.ViewAnimations
import com.welravel.skykids.widget.SkyDialog
import rx.Observable
import rx.subjects.PublishSubject
import java.io.Serializable

class GameActivity : BaseActivity<GamePresenter>(), GameLifecycleView, GamePresenter.View {
    companion object {
        /**
         * onActivityResult branches on these request codes, so the three activity codes must stay
         * distinct. PERMISSION_REQUEST_CODE is only matched in onRequestPermissionsResult.
         */
        private const val PICK_FILE_REQUEST_CODE = 0
        private const val PERMISSION_REQUEST_CODE = 1
        private const val ACCESSIBILITY_ERROR_REQUEST_CODE = 2
        private const val GENERIC_ERROR_REQUEST_CODE = 3
        private const val GAME_KEY = "extra_game"

        @JvmStatic
        fun getStartIntent(context: Context, game: Game) =
            Intent(context, GameActivity::class.java).apply {
                // The cast selects the Serializable overload of putExtra. createPresenter reads
                // the extra back with getSerializableExtra and casts it to Game, so the cast there
                // fails if the activity is started without this extra.
                putExtra(GAME_KEY, game as Serializable)
            }
    }

    /**
     * PublishSubjects deliver only to subscribers present at emission time; events sent before
     * anyone subscribes are not replayed. This one emits null because its type is Void.
     */
    private val errorDialogDismissedSubject = PublishSubject.create<Void>()
    private val permissionResultSubject = PublishSubject.create<Boolean>()
    /**
     * Fed by the observeSystemUi callback registered in onCreatePostStartupComplete, and exposed
     * by onSystemUiVisibilityChanged.
     */
    private val systemUiSubject = PublishSubject.create<Boolean>()

    /**
     * The lookup is deferred to first access and then cached, so every later use gets the same
     * view instance.
     */
    override val gameView: GameView by lazy { findViewById<GameView>(ViewIds.id.gameview) }

    override fun createPresenter(): GamePresenter =
            SkyKidsApplication.from(this).screenManager.createGame(this, intent.getSerializableExtra(GAME_KEY) as Game, contentResolver)

    /**
     * System UI is hidden first, then observation starts, so only later visibility changes are
     * forwarded to systemUiSubject.
     */
    override fun onCreatePostStartupComplete() {
        super.onCreatePostStartupComplete()
        changeStatusBarColour(android.R.color.black)
        hideSystemUi()
        ActivityUtils.observeSystemUi(this) { isVisible -> systemUiSubject.onNext(isVisible) }
    }

    override fun getOrientation(): Int? = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE

    override fun getLayoutId() = R.layout.activity_game

    override fun setGameHeader(gameTitle: String, gameProvider: String) {
        findViewById<GameHeaderView>(ViewIds.id.gameHeaderView).bind(gameTitle, gameProvider)
    }

    /**
     * Becomes true once loadGame has made the view visible.
     */
    override fun isGameLaunched() = gameView.visibility == View.VISIBLE

    override fun setDownloadingAccessibility(gameTitle: String) {
        val downloadingView = findViewById<View>(ViewIds.id.downloadingView)
        downloadingView.contentDescription = getString(R.string.games_downloading_animation_accessibility, gameTitle)
    }

    // On Android 8.1 the landscape orientation is requested again on resume and pause
    override fun onResume() {
        super.onResume()
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) {
            this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
    }

    override fun onPause() {
        super.onPause()
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) {
            this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
    }

    override fun isAccessibilityModeEnabled() = DeviceUtils.isAccessibilityModeEnabled(this)

    override fun hideTopBar() {
        val gameHeaderView = findViewById<GameHeaderView>(ViewIds.id.gameHeaderView)
        gameHeaderView.visibility = View.GONE
    }

    /**
     * Each debounced header click maps to whether the header is fully opaque. It is true at alpha
     * 1, and false after a fade to 0.4 or while a fade is still running.
     */
    override fun onTopBarClicked(): Observable<Boolean> = Debouncer.debounceClicks(findViewById(ViewIds.id.gameHeaderView) as GameHeaderView).map {
        findViewById<GameHeaderView>(ViewIds.id.gameHeaderView).alpha == 1f
    }

    override fun fadeTopBar(fadeOut: Boolean) {
        // Any running fade is cancelled before a new one starts. The handle returned by
        // animateAlpha is stored in the header's tag. The target alpha is 0.4 when fading out and
        // 1 otherwise.
        ViewAnimations.cancelAnimation(findViewById<GameHeaderView>(ViewIds.id.gameHeaderView))
        findViewById<GameHeaderView>(ViewIds.id.gameHeaderView).tag = ViewAnimations.animateAlpha(findViewById<GameHeaderView>(ViewIds.id.gameHeaderView), if (fadeOut) .4f else 1f, resources.getInteger(R.integer.fade_animation_duration))
    }

    override fun setTopBarFullyVisible() {
        findViewById<GameHeaderView>(ViewIds.id.gameHeaderView).alpha = 1f
    }

    override fun setDownloadingVisible(visible: Boolean) {
        val downloadingView = findViewById<View>(ViewIds.id.downloadingView)
        downloadingView.visibility = if (visible) View.VISIBLE else View.GONE

        if (visible) {
            // The animation is attached and started only when showing the view. Hiding just sets
            // GONE and leaves the drawable in place.
            val animationDrawable = (resources.getImageDrawable(R.drawable.download_animation, theme)) as AnimationDrawable
            downloadingView.background = animationDrawable
            animationDrawable.start()
        }
    }

    override fun loadGame(gamePath: String) {
        // Visibility is set after loading. isGameLaunched reads this visibility.
        gameView.loadLocalFile(gamePath)
        gameView.setVisibility(View.VISIBLE)
    }

    override fun setWebViewInterface(commissionedGamesInterface: CommissionedGamesInterface) {
        // Exposes the object to the page's JavaScript under the name androidBridge, which game
        // scripts use to call it.
        gameView.addJavascriptInterface(commissionedGamesInterface, "androidBridge")
    }

    override fun showPermissionRationale(permission: String): Observable<String> {
        // A dialog appears only for WRITE_EXTERNAL_STORAGE on API 23+ when the system says a
        // rationale should be shown. In every other case the permission is emitted at once.
        return if (permission == Manifest.permission.WRITE_EXTERNAL_STORAGE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && shouldShowRequestPermissionRationale(permission)) {
            // The dialog is built and shown on each subscription. Both OK and cancel emit the
            // permission and complete, so the flow goes on to the request either way.
            Observable.create { subscriber ->
                AlertDialog.Builder(this)
                        .setTitle(getString(R.string.games_permission_rationale_title))
                        .setMessage(R.string.games_permission_rationale_storage)
                        .setPositiveButton(getString(R.string.general_OK)) { _, _ ->
                            subscriber.onNext(permission)
                            subscriber.onCompleted()
                        }
                        .setOnCancelListener {
                            subscriber.onNext(permission)
                            subscriber.onCompleted()
                        }
                        .create()
                        .show()
            }
        } else {
            Observable.just(permission)
        }
    }

    override fun hideSystemUi() {
        ActivityUtils.hideSystemUi(this)
    }

    override fun onSystemUiVisibilityChanged() : Observable<Boolean> = systemUiSubject

    override fun requestPermission(permission: String) {
        // An already granted permission yields true at once, with no system prompt. Otherwise the
        // answer arrives later through onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            permissionResultSubject.onNext(true)
        } else {
            ActivityCompat.requestPermissions(this, arrayOf(permission), PERMISSION_REQUEST_CODE)
        }
    }

    override fun onPermissionResult(): Observable<Boolean> = permissionResultSubject

    override fun showPermissionNotGrantedMessage() {
        SkyDialog.builder(this) {
            setDialogType(SkyDialog.DialogType.KIDS_MODAL)
            setTitle(getString(R.string.error_generic_title_get_a_grown_up))
            setBody(getString(R.string.error_no_parental_consent_camera_roll))
            setPositiveButton(getString(R.string.general_OK)) { true }
            // The parents area button opens sign-in headed for the parents area, with the username
            // forced.
            setParentsAreaButtonClickListener { goToSignIn(true) }
        }.build().show()
    }

    /**
     * A close event comes either from the header's close button or from a back press.
     */
    override fun onCloseClicked() = findViewById<GameHeaderView>(ViewIds.id.gameHeaderView).onCloseClicked().mergeWith(onBackClicked())

    private fun showError(errorModel: ErrorModel, accessibilityError: Boolean) {
        val dialogType = SkyDialog.DialogType.FULL_SCREEN

        // On phones the error is shown as a full ErrorActivity, and its closure comes back through
        // onActivityResult under the matching request code. Other devices get a full-screen dialog
        // in place.
        if (DeviceUtils.isPhone(this)){
            val errorActivityIntent = ErrorActivity.getStartIntent(this, errorModel)

            if (accessibilityError)
                startActivityForResult(errorActivityIntent, ACCESSIBILITY_ERROR_REQUEST_CODE)
            else
                startActivityForResult(errorActivityIntent, GENERIC_ERROR_REQUEST_CODE)
        } else {
            ErrorDialogFactory.createErrorView(this, errorModel, dialogType) {
                setOnPositiveButtonClickListener {
                    // Dismissal is emitted before the closure is handled, so subscribers see it
                    // even if the activity then finishes. Cancelling the dialog emits dismissal
                    // without finishing.
                    errorDialogDismissedSubject.onNext(null)

                    if (accessibilityError)
                        handleAccessibilityErrorClosure()
                    else
                        handleGenericErrorClosure()

                    true
                }
                setOnCancelListener { errorDialogDismissedSubject.onNext(null) }
            }.show()
        }
    }

    override fun showAccessibilityError(errorModel: ErrorModel) {
        showError(errorModel, true)
    }

    override fun showError(errorModel: ErrorModel) {
        showError(errorModel, false)
    }

    override fun onErrorDialogDismissed(): Observable<Void> = errorDialogDismissedSubject

    override fun onRequestOpenFilePicker(): Observable<Array<String>> = gameView.acceptTypes

    override fun openFilePicker(mimeTypes: Array<String>) {
        val intent = Intent(Intent.ACTION_PICK)
            .setTypeAndNormalize(mimeTypes.joinToString(","))
            .putExtra(Intent.EXTRA_LOCAL_ONLY, true)
        // If no activity can handle the pick, the GameView gets Uri.EMPTY, so the game still
        // receives an answer.
        if (intent.resolveActivityInfo(packageManager, 0) != null) {
            startActivityForResult(intent, PICK_FILE_REQUEST_CODE)
        } else {
            gameView.setFilePicked(Uri.EMPTY)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        if (requestCode == PICK_FILE_REQUEST_CODE) {
            // A missing result intent or missing data both become Uri.EMPTY. resultCode is not
            // consulted.
            val fileUri = intent?.data ?: Uri.EMPTY
            gameView.setFilePicked(fileUri)
        } else if (requestCode == ACCESSIBILITY_ERROR_REQUEST_CODE) {
            handleAccessibilityErrorClosure()
        } else if (requestCode == GENERIC_ERROR_REQUEST_CODE) {
            handleGenericErrorClosure()
        } else {
            // Request codes not owned by this activity fall through to the base class.
            super.onActivityResult(requestCode, resultCode, intent)
        }
    }

    private fun handleAccessibilityErrorClosure(){
        // Closing an accessibility error finishes the screen only while accessibility mode is
        // still enabled. Otherwise the game screen stays open.
        if (isAccessibilityModeEnabled())
            finish()
    }

    private fun handleGenericErrorClosure(){
        finish()
    }

    private fun goToSignIn(shouldForceUsername: Boolean) {
        startActivity(SignInActivity.createIntent(this, SignInPresenter.SignInDestination.PARENTS_AREA_ACTIVITY, shouldForceUsername))
    }

    override fun goToParentsArea() {
        startActivity(ParentsAreaActivity.createIntent(this, ParentAreaPresenter.ParentAreaMode.GAMES))
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // An empty grantResults array counts as denied. Only the first entry is checked
            // because exactly one permission is requested per call. Other request codes emit
            // nothing.
            val granted = !grantResults.isEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
            permissionResultSubject.onNext(granted)
        }
    }
}

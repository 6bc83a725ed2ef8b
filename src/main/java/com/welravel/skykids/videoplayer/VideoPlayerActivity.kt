/*
 * Full-screen landscape playback screen that serves as the view for a presenter built by the
 * application's screen manager from the player view and the episode list carried in the start
 * intent. It exposes touch, up-next clicks, back presses and system UI visibility changes as
 * streams for that presenter. The other View methods let the presenter set the header episode,
 * show the preview image and loading indicator, show or hide the up-next panel, open the error
 * screen or start a new player with another list.
 */
package com.welravel.skykids.videoplayer

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.os.Build
import android.view.WindowManager
import android.widget.ImageView
import com.welravel.service.dataservice.model.Episode
import com.welravel.skykids.BaseActivity
import com.welravel.skykids.R
import com.welravel.skykids.SkyKidsApplication
import com.welravel.skykids.common.error.ErrorModel
import com.welravel.skykids.error.ErrorActivity
import com.welravel.skykids.extensions.ActivityUtils
import com.welravel.skykids.extensions.ViewUtils
import com.welravel.skykids.image.ImageLoader
import com.welravel.skykids.player.LoadingIndicatorFactory
import com.welravel.skykids.player.PlayerItem as VideoItem
import com.welravel.skykids.videoplayer.ui.PlayerUiView
import com.welravel.skykids.videoplayer.ui.header.PlayerHeaderView
import com.welravel.skykids.widget.UpNextEpisodeView
import com.sky.playerframework.player.addons.externaldisplaycheck.ExternalDisplayCheckPresenter
import com.sky.playerframework.player.addons.playerui.playerpresenter.PlayerPresenter
import com.sky.playerframework.player.coreplayer.Player
import rx.Observable
import rx.subjects.PublishSubject

class VideoPlayerActivity : BaseActivity<VideoPlayerPresenter>(), VideoPlayerPresenter.View {

    /**
     * Bridges the visibility listener registered in onCreatePostStartupComplete to the stream from
     * onSystemUiVisibilityChanged; being a PublishSubject, it delivers only changes that happen
     * after a subscriber attaches.
     */
    private val systemUiSubject = PublishSubject.create<Boolean>()

    companion object {
        // Key under which getStartIntent stores the episode list and createPresenter reads it
        // back.
        const val EPISODE_LIST_KEY = "com.welravel.skykids.videoplayer"

        // The list is copied into an ArrayList because the (serializable) extra needs that type.
        fun getStartIntent(context: Context, episodes: List<Episode>): Intent {
            return Intent(context, VideoPlayerActivity::class.java)
                .putExtra(EPISODE_LIST_KEY, ArrayList(episodes))
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_video_player

    override fun getOrientation(): Int? = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE

    /**
     * The intent must carry the list put there by getStartIntent, since the extra is cast to a
     * non-null ArrayList of episodes.
     */
    override fun createPresenter(): VideoPlayerPresenter {
        val application = SkyKidsApplication.from(this)
        return application.screenManager.createVideoPlayer(
            this,
            findViewById<Player>(R.id.videoPlayer),
            @Suppress("UNCHECKED_CAST") (intent.getSerializableExtra(EPISODE_LIST_KEY) as ArrayList<Episode>)
        )
    }

    override fun onCreatePostStartupComplete() {
        super.onCreatePostStartupComplete()

        changeStatusBarColour(android.R.color.black)
        hideSystemUi()
        // Keeps the playback out of screenshots and screen recordings
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        // Each system UI visibility change is pushed into systemUiSubject.
        ActivityUtils.setSystemUiVisibilityListener(this) { systemUiSubject.onNext(it) }
    }

    override fun setPlayerHeaderEpisode(episode: Episode) {
        findViewById<PlayerHeaderView>(R.id.playerHeaderView).presenter.setEpisode(episode)
    }

    override fun onResume() {
        super.onResume()
        // Only on API level 27, sensor landscape is requested again on resume, and onPause
        // switches to sensor portrait.
        if(Build.VERSION.SDK_INT == 27) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        }
    }

    override fun onPause() {
        super.onPause()
        if(Build.VERSION.SDK_INT == 27) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        }
    }

    override fun onTouch(): Observable<Void> = findViewById<PlayerUiView>(R.id.playerUiView).onTouchEvents()

    override fun onUpNextClicked(): Observable<Unit> = findViewById<UpNextEpisodeView>(R.id.up_next_episode_view).onUpNextClicked()

    /**
     * Back presses from the base activity and the header's close button reach the presenter as one
     * merged stream.
     */
    override fun onBackClicked(): Observable<Void> = super.onBackClicked().mergeWith(findViewById<PlayerHeaderView>(R.id.playerHeaderView).onCloseClicked())

    override fun onSystemUiVisibilityChanged(): Observable<Boolean> = systemUiSubject

    /**
     * Finishing after starting the error screen removes the player from the back stack, so going
     * back from the error does not return here.
     */
    override fun showError(errorModel: ErrorModel) {
        startActivity(ErrorActivity.getStartIntent(this, errorModel))
        finish()
    }

    override fun setupExternalDisplayChecker(externalDisplayCheckPresenter: ExternalDisplayCheckPresenter, callback: ExternalDisplayCheckPresenter.Callback) {
        externalDisplayCheckPresenter.a(callback, this)
    }

    /**
     * The loading animation is started on the image view before that same view is handed to the
     * player presenter.
     */
    override fun addProgressView(playerPresenter: PlayerPresenter) {
        LoadingIndicatorFactory.createLoadingIndicator(
            findViewById<ImageView>(R.id.loadingImageView)
        ).start()

        playerPresenter.a(findViewById<ImageView>(R.id.loadingImageView))
    }

    override fun addPreviewImage(imageUrl: String) {
        // The bitmap is set on the loading background image only through the callback, once it has
        // loaded.
        ImageLoader.load(findViewById<ImageView>(R.id.playerLoadingBackgroundImage), imageUrl,
                callback = object : ImageLoader.Callback<ImageView>() {
            override fun onBitmapLoaded(targetView: ImageView, bitmap: Bitmap) = targetView.setImageBitmap(bitmap)
        })
    }

    override fun setPreviewImageVisibility(visible: Boolean) = ViewUtils.setVisible(findViewById<ImageView>(R.id.playerLoadingBackgroundImage), visible)

    override fun hideSystemUi() {
        ActivityUtils.hideSystemUi(this)
    }

    /**
     * The next item is set with upNextVisible true, then the panel is shown; each call looks the
     * view up by id again.
     */
    override fun showUpNext(nextVideo: VideoItem, shouldShowAgeRatingBadge: Boolean) {
        findViewById<UpNextEpisodeView>(R.id.up_next_episode_view).setNextVideo(
            playerItem = nextVideo,
            upNextVisible = true,
            shouldShowAgeRatingBadge = shouldShowAgeRatingBadge
        )
         findViewById<UpNextEpisodeView>(R.id.up_next_episode_view).show()
    }

    override fun hideUpNext() {
        findViewById<UpNextEpisodeView>(R.id.up_next_episode_view).hide()
    }

    override fun goToVideoPlayer(list: List<Episode>) {
        // Starts a new instance of this activity through the same intent builder external callers
        // use; this instance is not finished here.
        startActivity(getStartIntent(this, list))
    }
}

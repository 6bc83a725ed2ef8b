/*
 * Android view side of the kids' preview. It inflates its layout, turns the VideoView's prepare
 * and completion callbacks and clicks on the frame into Observables, and carries out the play,
 * pause, load and visibility commands its presenter sends. The presenter comes from the
 * application's screen manager at the end of construction and makes every decision. The view only
 * reports events and holds no playback state beyond what VideoView keeps.
 */
package com.welravel.skykids.preview.video

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.VideoView
import com.jakewharton.rxbinding.view.RxView
import com.welravel.skykids.LifecycleView
import com.welravel.skykids.R
import com.welravel.skykids.SkyKidsApplication
import com.welravel.skykids.extensions.visible
import com.welravel.skykids.image.ImageLoader
import rx.Observable
import rx.subjects.PublishSubject

/**
 * The kids' part of the app preview: the preview video with its play and replay button, or the
 * preview image, as the config asks.
 */
class KidsPreviewVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr), LifecycleView, KidsPreviewVideoPresenter.View {

    /**
     * Created last in init, after the layout is inflated and the VideoView listeners are set, so
     * whatever the screen manager's factory does with this view finds every child view in place.
     */
    override val presenter: KidsPreviewVideoPresenter

    /**
     * PublishSubjects replay nothing: a prepared or completed signal that fires before anyone
     * subscribes is lost.
     */
    private val videoPreparedSubject = PublishSubject.create<Void>()
    private val videoCompletedSubject = PublishSubject.create<Void>()

    private val videoView: VideoView
    private val previewImageView: ImageView
    private val overlayView: View
    private val playButton: ImageView

    init {
        View.inflate(context, R.layout.view_kids_preview_video, this)
        videoView = findViewById(R.id.previewVideoView)
        previewImageView = findViewById(R.id.previewImageView)
        overlayView = findViewById(R.id.previewVideoOverlayView)
        playButton = findViewById(R.id.previewPlayButton)
        // An Observable<Void> can only carry null, so each callback emits null as a bare signal.
        videoView.setOnPreparedListener { videoPreparedSubject.onNext(null) }
        videoView.setOnCompletionListener { videoCompletedSubject.onNext(null) }
        presenter = SkyKidsApplication.from(context).screenManager.createKidsPreviewVideo(this)
    }

    /**
     * VideoView reports the position in milliseconds.
     */
    override fun getVideoPosition(): Int = videoView.currentPosition

    override fun isVideoPlaying(): Boolean = videoView.isPlaying

    /**
     * Play and replay share one ImageView. Only its drawable changes here; showing or hiding it is
     * left to setPlayerControlsVisible.
     */
    override fun setPlayButtonVisible() = playButton.setImageResource(R.drawable.preview_play_button)

    override fun setReplayButtonVisible() = playButton.setImageResource(R.drawable.preview_replay_button)

    override fun onVideoPrepared(): Observable<Void> = videoPreparedSubject

    /**
     * Clicks anywhere on the whole frame count, including the overlay and the image, not only on
     * the VideoView.
     */
    override fun onVideoClicked(): Observable<Void> = RxView.clicks(this)

    override fun onVideoCompleted(): Observable<Void> = videoCompletedSubject

    override fun setPlayerControlsVisible(playerControlsVisible: Boolean) {
        playButton.visible = playerControlsVisible
    }

    override fun playVideo() = videoView.start()

    override fun pauseVideo() = videoView.pause()

    /**
     * The URI is plain string concatenation, so baseUri must end with its separator: a base ending
     * in a slash plus "intro.mp4" gives one path. Only the source is set here; playback needs
     * playVideo.
     */
    override fun loadPreviewVideo(baseUri: String, filename: String, autoPlay: Boolean) {
        videoView.setVideoURI(Uri.parse(baseUri + filename))
    }

    /**
     * The filename goes to ImageLoader as the whole image URL, with no base prepended as
     * loadPreviewVideo does.
     */
    override fun displayPreviewImage(filename: String) = ImageLoader.load(previewImageView, imageUrl = filename)

    override fun setPreviewImageVisible(imagePreviewVisible: Boolean) {
        previewImageView.visible = imagePreviewVisible
    }

    override fun setVideoOverlayVisible(videoOverlayVisible: Boolean) {
        overlayView.visible = videoOverlayVisible
    }

    override fun setVideoViewVisible(videoViewVisible: Boolean) {
        videoView.visible = videoViewVisible
    }
}

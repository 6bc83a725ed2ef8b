/*
 * Decides from the configuration repository whether the preview screen loads a video from the
 * app's own resources or shows a still image. It then drives the view's controls, overlay and
 * keep-screen-on flag as playback starts, pauses and ends. The file name is read once at
 * construction, while the video-or-image flag is read again when the view is created and on each
 * customisation change. Subscriptions to the model's and view's event streams are made in
 * onViewStarted and handed to unsubscribeOnStop, tying them to the view being stopped.
 */
package com.welravel.skykids.preview.video

import com.welravel.skykids.BasePresenter
import com.welravel.skykids.common.config.ConfigRepository
import com.welravel.skykids.preview.AppPreviewScreenModel
import rx.Observable

/**
 * Presenter for the app preview screen, which shows either a preview video or a preview image.
 */
class KidsPreviewVideoPresenter(
        private val view: View,
        private val appPreviewModel: AppPreviewScreenModel,
        private val configRepository: ConfigRepository,
        packageName: String
) : BasePresenter() {

    interface View {

        fun getVideoPosition(): Int

        fun isVideoPlaying(): Boolean

        fun setPlayButtonVisible()

        fun onVideoPrepared(): Observable<Void>

        fun onVideoClicked(): Observable<Void>

        fun onVideoCompleted(): Observable<Void>

        fun setKeepScreenOn(keepScreenOn: Boolean)

        fun setPlayerControlsVisible(playerControlsVisible: Boolean)

        fun playVideo()

        fun pauseVideo()

        fun setReplayButtonVisible()

        fun loadPreviewVideo(baseUri: String, filename: String, autoPlay: Boolean)

        fun displayPreviewImage(filename: String)

        fun setPreviewImageVisible(imagePreviewVisible: Boolean)

        fun setVideoOverlayVisible(videoOverlayVisible: Boolean)

        fun setVideoViewVisible(videoViewVisible: Boolean)
    }

    private val appPreviewBaseUri = "android.resource://$packageName/"

    private val appPreviewFilename: String

    init {
        val configuration = configRepository.configuration
        // A null configured name falls back to app_preview.
        appPreviewFilename = configuration.appPreviewFilename ?: defaultPreviewFilename
    }

    override fun onViewCreated() {
        super.onViewCreated()

        val configuration = configRepository.configuration
        if (configuration.isAppPreviewVideo) {
            loadPreviewVideo()
        } else {
            displayPreviewImage()
            view.displayPreviewImage(appPreviewFilename)
        }
    }

    override fun onViewStarted() {
        super.onViewStarted()

        // A customisation change pauses playback only when the current configuration says video.
        // In image mode the event is ignored.
        unsubscribeOnStop(appPreviewModel.onCustomisationChanged()
                .filter { configRepository.configuration.isAppPreviewVideo }
                .subscribe { pauseVideo() })

        // Playback starts automatically only when the prepared video reports position 0. A prepare
        // event at any other position does not call playVideo.
        unsubscribeOnStop(
                view.onVideoPrepared()
                        .filter({ view.getVideoPosition() == initialVideoPosition })
                        .subscribe({ playVideo() }))

        unsubscribeOnStop(
                view.onVideoClicked()
                        .subscribe {
                            // A tap toggles playback based on the view's own playing state, not on
                            // any flag kept by the presenter.
                            if (view.isVideoPlaying()) {
                                pauseVideo()
                            } else {
                                playVideo()
                            }
                        })

        unsubscribeOnStop(
                view.onVideoCompleted()
                        .subscribe {
                            // Reloading with autoPlay false resets the video for a replay without
                            // starting it. The replay button and controls are then shown.
                            view.loadPreviewVideo(appPreviewBaseUri, appPreviewFilename, false)
                            view.setReplayButtonVisible()

                            view.setPlayerControlsVisible(true)
                        })
    }

    private fun loadPreviewVideo() {
        view.loadPreviewVideo(appPreviewBaseUri, appPreviewFilename, true)

        view.setVideoViewVisible(true)
        view.setPlayerControlsVisible(true)
        view.setVideoOverlayVisible(true)
    }

    private fun displayPreviewImage() {
        view.displayPreviewImage(appPreviewFilename)

        view.setPreviewImageVisible(true)
    }

    /**
     * Keeps the screen on and hides the controls and overlay before starting, so nothing covers
     * the playing video.
     */
    private fun playVideo() {
        view.setKeepScreenOn(true)
        view.setPlayerControlsVisible(false)
        view.setVideoOverlayVisible(false)

        view.playVideo()
    }

    /**
     * Reverses playVideo. It also sets the play button visible before the controls are shown, so
     * the controls show play rather than replay.
     */
    private fun pauseVideo() {
        view.setKeepScreenOn(false)
        view.setVideoOverlayVisible(true)
        view.pauseVideo()
        view.setPlayButtonVisible()
        view.setPlayerControlsVisible(true)
    }

    companion object {

        /**
         * Compared with view.getVideoPosition() in the prepare filter to decide whether playback
         * starts automatically.
         */
        private val initialVideoPosition = 0

        private val defaultPreviewFilename = "app_preview"
    }
}

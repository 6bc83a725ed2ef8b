/*
 * Controls visibility from two streams. Each touch shows the controls at once and, after a quiet
 * spell, hides them only if playback is running then. The playback-state stream keeps the playing
 * flag that makes this choice, and it forces the controls on at pause and completion.
 */
package com.welravel.skykids.videoplayer.ui

import com.sky.playerframework.player.coreplayer.api.player.PlaybackEvent
import com.welravel.skykids.BasePresenter
import com.welravel.skykids.videoplayer.VideoPlayerViewModel
import rx.Observable
import rx.Scheduler
import java.util.concurrent.TimeUnit

/**
 * The player's controls: shown on a touch, hidden again after [HIDE_DELAY_MILLIS] without touches
 * while the video plays; always shown when playback pauses or ends.
 */
class VideoControlsPresenter(private val view: View, private val videoPlayerViewModel: VideoPlayerViewModel,
                             private val uiScheduler: Scheduler,
                             private val computationScheduler: Scheduler) : BasePresenter() {

    companion object {
        const val HIDE_DELAY_MILLIS = 4000L
    }

    interface View {
        fun onTouchEvents(): Observable<Void>

        fun showControls()

        fun hideControls()
    }

    private var playing = false

    override fun onViewStarted() {
        // Touches at 0 ms and 3000 ms give one hide attempt at 7000 ms. Debounce, timed on the
        // computation scheduler, waits for 4000 ms without a touch, and the hide then moves to the
        // UI scheduler.
        view.onTouchEvents()
                .doOnNext { view.showControls() }
                .debounce(HIDE_DELAY_MILLIS, TimeUnit.MILLISECONDS, computationScheduler)
                .observeOn(uiScheduler)
                .subscribe { if (playing) view.hideControls() }
                .unsubscribeOnStop()

        videoPlayerViewModel.onPlayerPlaybackStateChanged()
                .subscribe { state ->
                    playing = state == PlaybackEvent.PLAYING
                    if (state == PlaybackEvent.PAUSED || state == PlaybackEvent.COMPLETE) {
                        view.showControls()
                    }
                }
                .unsubscribeOnStop()
    }
}

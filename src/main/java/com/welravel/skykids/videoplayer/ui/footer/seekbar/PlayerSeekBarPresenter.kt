/*
 * Wires the buddy seek bar both ways. The view model's max and value streams drive the bar, and
 * the view's press, release and seek streams go back to the view model, analytics and the event
 * recorder. A dragging flag, set on press and cleared on release, is the state shared between the
 * two directions. Every subscription is registered with unsubscribeOnStop.
 */
package com.welravel.skykids.videoplayer.ui.footer.seekbar

import com.welravel.skykids.BasePresenter
import com.welravel.skykids.analytics.VideoAnalytics
import com.welravel.skykids.common.catalog.PersonaRepository2
import com.welravel.skykids.measurement.EventRecorder
import com.welravel.skykids.model.avatar.Buddy
import com.welravel.skykids.util.Analytics
import com.welravel.skykids.videoplayer.VideoPlayerViewModel
import rx.Observable

/**
 * The buddy seek bar: its handle is the active persona's buddy; it follows the player's position
 * and duration, and a drag of the handle moves playback where it is let go.
 */
class PlayerSeekBarPresenter(private val view: View, private val soundEffects: Analytics,
                             private val personaRepository: PersonaRepository2,
                             private val videoAnalytics: VideoAnalytics,
                             private val videoPlayerViewModel: VideoPlayerViewModel,
                             private val eventRecorder: EventRecorder) : BasePresenter() {

    interface View {
        fun setBuddy(buddy: Buddy)

        fun setMax(max: Int)

        fun setProgress(progress: Int)

        fun onBuddyHandlePressed(): Observable<Int>

        fun onBuddyHandleReleased(): Observable<Int>

        fun onUserSeek(): Observable<Int>
    }

    private var dragging = false

    override fun onViewStarted() {
        // Only when there is an active persona with a buddy; otherwise setBuddy is not called and
        // the handle keeps what the view already shows.
        personaRepository.activePersona?.buddy?.let { view.setBuddy(it) }

        videoPlayerViewModel.onSetSeekBarMaxValue()
                .subscribe { view.setMax(it) }
                .unsubscribeOnStop()

        // While the handle is held the player's position does not move it.
        videoPlayerViewModel.onSetSeekBarValue()
                .filter { !dragging }
                .subscribe { view.setProgress(it) }
                .unsubscribeOnStop()

        view.onBuddyHandlePressed()
                .subscribe { position ->
                    dragging = true
                    soundEffects.playPopMedium()
                    eventRecorder.notifyPaused(position)
                    videoPlayerViewModel.setBuddyHandlePressed()
                }
                .unsubscribeOnStop()

        view.onBuddyHandleReleased()
                .subscribe { position ->
                    dragging = false
                    videoAnalytics.trackSeek(position)
                    videoPlayerViewModel.setBuddyHandleReleased(position)
                }
                .unsubscribeOnStop()

        // Every intermediate position of a drag goes to the view model, unlike the release, which
        // also reaches analytics.
        view.onUserSeek()
                .subscribe { videoPlayerViewModel.reportUserProgress(it) }
                .unsubscribeOnStop()
    }
}

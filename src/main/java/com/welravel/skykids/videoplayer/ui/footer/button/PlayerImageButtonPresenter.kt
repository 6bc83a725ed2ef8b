/*
 * Turns clicks on the footer's play/pause/replay button into player actions and keeps the button's
 * icon in step with playback. The view emits the State that a click stands for. The presenter
 * reports it to soundEffects and then calls VideoPlayerViewModel. Three view model streams,
 * observed on uiScheduler, pick which icon the view shows. Each subscription is dropped on stop,
 * so every start subscribes afresh.
 */
package com.welravel.skykids.videoplayer.ui.footer.button

import com.welravel.skykids.BasePresenter
import com.welravel.skykids.util.Analytics as SoundEffects
import com.welravel.skykids.videoplayer.VideoPlayerViewModel
import rx.Observable
import rx.Scheduler

/**
 * Presenter used to dispatch the click event on play/pause/replay button.
 */
class PlayerImageButtonPresenter(private val view: View, private val soundEffects: SoundEffects,
                                 private val videoPlayerViewModel: VideoPlayerViewModel,
                                 private val uiScheduler: Scheduler) : BasePresenter() {


    interface View {
        fun onButtonClicked(): Observable<State>

        fun showPlayButton()

        fun showPauseButton()

        fun showReplayButton()
    }


    override fun onViewStarted() {
        view.onButtonClicked()
                .subscribe({ state ->
                    when (state) {
                        State.Play -> {
                            soundEffects.trackPlay()
                            // Play and Pause make the same player call. When no listener is set,
                            // only the tracking happens.
                            videoPlayerViewModel.getBasicPlayerControlListener()?.onPositionChanged()
                        }
                        State.Pause -> {
                            soundEffects.trackPause()
                            videoPlayerViewModel.getBasicPlayerControlListener()?.onPositionChanged()
                        }
                        State.Replay -> {
                            soundEffects.trackReplay()
                            // Replay does not notify the listener. It sets the replay position to
                            // 0 on the view model.
                            videoPlayerViewModel.setReplayPosition(0)
                        }
                    }
                })
                .unsubscribeOnStop()

        videoPlayerViewModel.onShowPlayButton()
                .observeOn(uiScheduler)
                .subscribe { view.showPlayButton() }
                .unsubscribeOnStop()

        videoPlayerViewModel.onShowPauseButton()
                .observeOn(uiScheduler)
                .subscribe { view.showPauseButton() }
                .unsubscribeOnStop()

        // Completion of playback, not a click, switches the button to the replay icon.
        videoPlayerViewModel.onPlaybackCompleted()
                .observeOn(uiScheduler)
                .subscribe { view.showReplayButton() }
                .unsubscribeOnStop()


    }


    /**
     * A closed set of three states, which lets the when above cover every case without an else.
     */
    sealed class State {

        object Play : State()

        object Pause : State()

        object Replay : State()
    }

}

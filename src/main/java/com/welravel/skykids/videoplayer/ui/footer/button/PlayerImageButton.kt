/*
 * An image view that works as the player's footer button, switching between play, pause and
 * replay. transitionState changes three things together: the drawable, the stored state and the
 * accessibility description, so they never disagree. Clicks are emitted with whatever state is
 * stored at the moment of the click. This lets the presenter act on what the user actually saw.
 * Every constructor shows Pause before asking the screen manager for the presenter.
 */
package com.welravel.skykids.videoplayer.ui.footer.button

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import com.welravel.skykids.LifecycleView
import com.welravel.skykids.R
import com.welravel.skykids.SkyKidsApplication
import com.welravel.skykids.videoplayer.ui.footer.button.PlayerImageButtonPresenter.State
import com.welravel.skykids.videoplayer.ui.footer.button.PlayerImageButtonPresenter.View as View2
import com.jakewharton.rxbinding.view.RxView
import rx.Observable

class PlayerImageButton : ImageView, LifecycleView, View2
{
    override val presenter: PlayerImageButtonPresenter

    // Every constructor assigns this through transitionState, so it is set before any click can be
    // read.
    private lateinit var currentState: State

    constructor(context: Context) : super(context)
    {
        // This runs before presenter is assigned, so state set up here cannot depend on the
        // presenter.
        transitionState(State.Pause, R.drawable.player_button_pause_normal)
        presenter = SkyKidsApplication.from(context).screenManager.createFooterButton(this)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    {
        transitionState(State.Pause, R.drawable.player_button_pause_normal)
        presenter = SkyKidsApplication.from(context).screenManager.createFooterButton(this)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    {
        transitionState(State.Pause, R.drawable.player_button_pause_normal)
        presenter = SkyKidsApplication.from(context).screenManager.createFooterButton(this)
    }

    // The map reads currentState when each click happens, not when the stream is subscribed.
    override fun onButtonClicked(): Observable<State> = RxView.clicks(this).map { currentState }

    override fun showPlayButton()
    {
        transitionState(State.Play, R.drawable.player_button_play_normal)
    }

    override fun showPauseButton()
    {
        transitionState(State.Pause, R.drawable.player_button_pause_normal)
    }

    override fun showReplayButton()
    {
        transitionState(State.Replay, R.drawable.player_button_replay_normal)
    }

    private fun transitionState(state: State, backgroundRes: Int)
    {
        setBackgroundResource(backgroundRes)
        currentState = state
        contentDescription = this.resources.getString(getAccessibilityRes(state))
    }

    private fun getAccessibilityRes(state: State) : Int
    {
        // With no else branch, this when expression compiles only if these three cases cover every
        // State value.
        return when(state)
        {
            State.Play -> R.string.video_player_play_button_accessibility
            State.Pause -> R.string.video_player_pause_button_accessibility
            State.Replay -> R.string.video_player_replay_button_accessibility
        }
    }
}

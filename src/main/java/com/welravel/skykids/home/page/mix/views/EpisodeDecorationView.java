/*
 * Image view that reports an episode state as an extra drawable state, so a state-list drawable
 * can pick an image for each state. Setting a state refreshes the drawable state, which runs
 * onCreateDrawableState to add the state's attribute. It then starts the chosen image if it is a
 * frame animation.
 */
package com.welravel.skykids.home.page.mix.views;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.AttrRes;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.welravel.skykids.R;

/**
 * Decoration for the Episode View
 */

public class EpisodeDecorationView extends ImageView {

    /**
     * Null until setEpisodeState is called, and while null only the default drawable states are
     * reported.
     */
    private EpisodeState state;

    public EpisodeDecorationView(Context context) {
        super(context);
    }

    public EpisodeDecorationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EpisodeDecorationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setEpisodeState(EpisodeState state) {
        this.state = state;
        // Must run before startAnimation so the state list has already switched to the drawable
        // for the new state.
        refreshDrawableState();
        startAnimation();
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        if (state == null) {
            return super.onCreateDrawableState(extraSpace);
        } else {
            // One extra slot is requested for the single attribute merged in next, so the result
            // is the base states plus the state's attribute.
            final int[] defaultState = super.onCreateDrawableState(extraSpace + 1);
            mergeDrawableStates(defaultState, state.attr);
            return defaultState;
        }
    }

    private void startAnimation() {
        Drawable drawable = getDrawable();
        // Only a state-list drawable whose current item is a frame animation is started, and
        // animations of earlier states are not stopped here.
        if (drawable instanceof StateListDrawable) {
            StateListDrawable stateListDrawable = (StateListDrawable) drawable;
            if (stateListDrawable.getCurrent() instanceof AnimationDrawable) {
                AnimationDrawable animationDrawable = (AnimationDrawable) stateListDrawable.getCurrent();
                if (!animationDrawable.isRunning()) {
                    animationDrawable.start();
                }
            }
        }
    }

    public enum EpisodeState {
        DOWNLOADING(R.attr.episode_state_downloading),
        DOWNLOADED(R.attr.episode_state_downloaded),
        FAILED(R.attr.episode_state_failed),
        TOGGLE_SAVE(R.attr.episode_state_toggle_save),
        TOGGLE_OFF(R.attr.episode_state_toggle_off),
        TOGGLE_DELETE(R.attr.episode_state_toggle_delete),
        DEFAULT(R.attr.episode_state_default);

        private final int[] attr;

        EpisodeState(@AttrRes int attr) {
            // Wrapped in a one-element array because mergeDrawableStates takes an array.
            this.attr = new int[]{attr};
        }

    }
}

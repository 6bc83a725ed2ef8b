/*
 * Fills the three arrow drawables of a GamesBounceImageButton from resources through
 * ContextCompat; the View overload just uses the view's context.
 */
package com.welravel.skykids.home.header;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;

import butterknife.Unbinder;

import com.welravel.skykids.R;

public class GamesBounceImageButton_ViewBinding implements Unbinder {
    /**
     * Nothing to clear: only drawables are assigned, no listeners, so the target keeps them.
     */
    @Override
    public void unbind() { }

    @Deprecated
    public GamesBounceImageButton_ViewBinding(GamesBounceImageButton target, View source) {
        this(target, source.getContext());
    }

    public GamesBounceImageButton_ViewBinding(GamesBounceImageButton target, Context context) {
        target.gamesArrowState0Drawable = ContextCompat.getDrawable(context, R.drawable.home_header_games_left_state_0);
        target.gamesArrowState1Drawable = ContextCompat.getDrawable(context, R.drawable.home_header_games_left_state_1);
        target.gamesArrowState2Drawable = ContextCompat.getDrawable(context, R.drawable.home_header_games_left_state_2);
    }
}

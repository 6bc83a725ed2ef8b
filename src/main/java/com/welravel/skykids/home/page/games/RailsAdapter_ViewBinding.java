/*
 * Resolves the carousel circle height difference dimension to pixels and writes it into a
 * RailsAdapter.
 */
package com.welravel.skykids.home.page.games;

import android.content.Context;
import android.view.View;

import butterknife.Unbinder;

import com.welravel.skykids.R;

public class RailsAdapter_ViewBinding implements Unbinder {
    @Deprecated
    public RailsAdapter_ViewBinding(RailsAdapter target, View source) {
        // Uses the view's context.
        this(target, source.getContext());
    }

    public RailsAdapter_ViewBinding(RailsAdapter target, Context context) {
        target.carouselCircleHeightDiff = context.getResources().getDimensionPixelSize(R.dimen.play_carousel_circle_height_diff);
    }

    /**
     * Nothing is held, so there is nothing to release.
     */
    @Override
    public void unbind() {
    }
}

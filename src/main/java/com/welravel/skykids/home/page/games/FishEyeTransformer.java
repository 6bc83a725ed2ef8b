/*
 * Lowers each carousel tile by heightDiff times the square of its distance from the carousel's
 * middle, measured as a fraction of half the carousel's width.
 */
package com.welravel.skykids.home.page.games;

import android.view.View;

import com.welravel.skykids.widget.carousel.CarouselView;
import com.welravel.skykids.widget.carousel.Transformer;

/**
 * Bends a games carousel: tiles drop along a curve as they move away from the centre, by up to
 * heightDiff at the carousel's edges.
 */
class FishEyeTransformer implements Transformer {

    private final CarouselView carouselView;
    private final int heightDiff;

    FishEyeTransformer(CarouselView carouselView, int heightDiff) {
        this.carouselView = carouselView;
        this.heightDiff = heightDiff;
    }

    @Override
    public void transform(View view) {
        float halfWidth = carouselView.getWidth() / 2f;
        // Before layout the width is 0, and returning here avoids dividing by zero.
        if (halfWidth <= 0) {
            return;
        }
        // Distance is capped at 1, so tiles past the edge drop no further. Width 1000 with a child
        // centred at 750 gives distance 0.5 and a drop of heightDiff × 0.25.
        float distance = Math.min(1f, Math.abs((view.getLeft() + view.getRight()) / 2f - halfWidth) / halfWidth);
        view.setTranslationY(heightDiff * distance * distance);
    }
}

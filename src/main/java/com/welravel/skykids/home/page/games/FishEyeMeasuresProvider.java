/*
 * Gives a CarouselView the pixel offsets of its tiles from two dimension resources, which are read
 * once at construction. Every tile advances by the minimum width, except the centred one, which
 * spans the maximum width. Snap offsets step leftwards from a position in whole minimum widths
 * until they pass the carousel's left edge.
 */
package com.welravel.skykids.home.page.games;

import android.view.View;

import com.welravel.skykids.R;
import com.welravel.skykids.widget.carousel.CarouselView;
import com.welravel.skykids.widget.carousel.MeasuresProvider;

/**
 * Tile widths of a games carousel: the centred tile at the largest tile width, the others at the
 * smallest.
 */
class FishEyeMeasuresProvider implements MeasuresProvider {

    private final int centreWidth;
    private final int minimumWidth;
    private final CarouselView carouselView;

    FishEyeMeasuresProvider(CarouselView carouselView) {
        this.carouselView = carouselView;
        centreWidth = carouselView.getResources().getDimensionPixelSize(R.dimen.play_max_tile_width);
        minimumWidth = carouselView.getResources().getDimensionPixelSize(R.dimen.play_min_tile_width);
    }

    @Override
    public int leftOffsetFor(View child, int leftPosition) {
        // Neighbouring offsets sit one minimum width away from the given position: the left one
        // adds it and the right one subtracts it. The child itself is never measured.
        return leftPosition + minimumWidth;
    }

    @Override
    public int rightOffsetFor(View child, int rightPosition) {
        return rightPosition - minimumWidth;
    }

    @Override
    public int centreOffsetFor(View child, int leftPosition) {
        return leftPosition + centreWidth;
    }

    @Override
    public int leftSnapOffset(int left) {
        // Steps left by the minimum width until strictly left of getLeft(). With getLeft() 0,
        // minimum 100 and left 250, it goes 150, 50, -50 and returns -50. A left already below
        // getLeft() comes back unchanged.
        int offset = left;
        while (offset >= carouselView.getLeft()) {
            offset -= minimumWidth;
        }
        return offset;
    }

    @Override
    public int rightSnapOffset(int left) {
        // One minimum width right of the left snap, so 50 in the example above.
        return leftSnapOffset(left) + minimumWidth;
    }
}

/*
 * Breaks each horizontal scroll into pieces that never cross a snap position. It offsets the
 * carousel's children by each piece and calls the layout manager's fillLayout to recycle and
 * refill. Every piece that covers a whole step emits its direction for SnapAnimator to count. Snap
 * positions come from the first child's left edge and the layout manager's minScroll and
 * maxScroll.
 */
package com.welravel.skykids.widget.carousel;

import android.support.v7.widget.RecyclerView;

import rx.Observable;
import rx.subjects.PublishSubject;

class CarouselScroller {

    private final PublishSubject<Integer> directionSubject = PublishSubject.create();
    private final CarouselView carousel;


    CarouselScroller(CarouselView carousel) {
        this.carousel = carousel;
    }


    /**
     * Scrolls the carousel step by step, emitting the direction for every full step.
     *
     * @return the given dx.
     */
    int scrollBy(int dx, RecyclerView.Recycler recycler) {
        // From a snapped position with 200 px steps, dx 450 moves 200, 200 and then 50, emitting
        // the direction twice; dx 50 moves once and emits nothing.
        final int sign = sign(dx);
        int distance = stepDistance(sign);

        if (Math.abs(dx) >= Math.abs(distance)) {
            //scrolled a full step at once

            scrollCarouselBy(recycler, distance);
            directionSubject.onNext(sign);

            for (int remaining = dx - distance; remaining != 0; ) {
                distance = stepDistance(sign);
                if (Math.abs(remaining) < Math.abs(distance)) distance = remaining;
                else directionSubject.onNext(sign);

                scrollCarouselBy(recycler, distance);

                remaining -= distance;
            }

        } else {
            //scrolled a fraction of a step

            scrollCarouselBy(recycler, dx);
        }
        return dx;
    }


    /**
     * Gives the distance that brings the nearest snap on the sign side into place. With minScroll
     * -10 and maxScroll 190, a first child at 50 gives 60 for positive and -140 for negative. A
     * first child at -60 gives -50 for negative; for positive, it uses the second child's left
     * minus minScroll.
     */
    int distanceToCentre(final int sign) {
        int distance;

        int maxX = carousel.getChildAt(0).getLeft();
        if (sign < 0) {
            distance = maxX - (maxX <= carousel.layoutManager.minScroll ? carousel.layoutManager.minScroll : carousel.layoutManager.maxScroll);
        } else if (sign >= 0) {
            distance = maxX < carousel.layoutManager.minScroll ? carousel.getChildAt(1).getLeft() - carousel.layoutManager.minScroll : maxX - carousel.layoutManager.minScroll;
        } else {
            distance = 0;
        }

        return distance;
    }

    int stepDistance(int sign) {
        int distance = distanceToCentre(sign);
        if (distance == 0) {
            // already at a snap position, so a step is a full item width
            distance = itemWidth() * sign;
        }
        return distance;
    }

    private void scrollCarouselBy(final RecyclerView.Recycler recycler, final int distance) {
        // A positive distance moves the content left.
        carousel.offsetChildrenHorizontal(-distance);
        carousel.layoutManager.fillLayout(recycler);
    }


    int itemWidth() {
        return carousel.layoutManager.maxScroll - carousel.layoutManager.minScroll;
    }


    Observable<Integer> observeDirection() {
        return directionSubject;
    }


    int sign(int distance) {
        return distance >= 0 ? 1 : -1;
    }
}

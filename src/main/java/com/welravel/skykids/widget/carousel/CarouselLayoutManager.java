/*
 * Lays out carousel items in an endless row, wrapping every requested index into the adapter's
 * range. Scrolls go to CarouselScroller, which offsets the children and then calls fillLayout.
 * fillLayout recycles views that are out of bounds, re-chains the rest edge to edge from the left,
 * and adds views on either side until the width is covered. Snapping runs a rebound spring whose
 * listener feeds spring values to carousel.scrollBy and retargets from the steps the scroller
 * reports. The centre slot, snap offsets and scrolling flag are package fields that
 * CarouselScroller and CarouselView read.
 */
package com.welravel.skykids.widget.carousel;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.welravel.skykids.R;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Layout manager that lays out the items of a {@link CarouselView} in an endless horizontal carousel.
 */
class CarouselLayoutManager extends RecyclerView.LayoutManager {

    private final SpringSystem selectionSubject = SpringSystem.create();

    private final int initialPosition;
    private final CarouselView carousel;
    private final CarouselScroller scroller;
    private int centreX;
    /**
     * Set by animateToPosition and cleared when the spring rests or cancelAnimation runs.
     */
    boolean scrolling;
    int centreLeft;
    int centreRight;
    /**
     * Snap offsets from the measures provider. Their difference is one item step, and a first
     * child whose left edge is at minScroll counts as snapped.
     */
    int minScroll;
    int maxScroll;
    private Subscription scrollSubscription;
    private View centredView;


    CarouselLayoutManager(final CarouselView carousel, final int initialPosition) {
        this.carousel = carousel;
        this.initialPosition = initialPosition;
        scroller = new CarouselScroller(carousel);

        View parent = (View) carousel.getParent();
        // Measuring the parent gives the carousel a measured width before its first layout. For
        // example, width 1080 and centre item 300 give centreX 540, centreLeft 390 and centreRight
        // 690.
        parent.measure(
                View.MeasureSpec.makeMeasureSpec(Resources.getSystem().getDisplayMetrics().widthPixels, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.UNSPECIFIED);

        centreX = carousel.getMeasuredWidth() / 2;

        centreRight = centreX + carousel.centreItemWidth / 2;
        centreLeft = centreX - carousel.centreItemWidth / 2;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(-2, -2);
    }

    @Override
    public void onLayoutChildren(final RecyclerView.Recycler recycler, final RecyclerView.State state) {
        // Layout is skipped while the view has no height or no items, or while both item widths are still 0.
        if (carousel.centreItemWidth == 0 && carousel.minimumItemWidth == 0 || getHeight() == 0 || getItemCount() == 0)
            return;

        centreX = carousel.getMeasuredWidth() / 2;

        centreRight = centreX + carousel.centreItemWidth / 2;
        centreLeft = centreX - carousel.centreItemWidth / 2;
        // With the default provider, centreLeft 390, item width 200 and carousel left 0 give
        // minScroll -10 and maxScroll 190.
        minScroll = carousel.measuresProvider.leftSnapOffset(centreLeft);
        maxScroll = carousel.measuresProvider.rightSnapOffset(centreLeft);
        fillLayout(recycler);
    }


    /**
     * Runs on each layout and after every scroll piece. It relies on children staying in
     * left-to-right order, which holds because left-side views are added at index 0.
     */
    void fillLayout(final RecyclerView.Recycler recycler) {
        //we'll always have at least a view at the centre so use that as the initial view
        if (getChildCount() == 0) {
            View view = createItemView(recycler, initialPosition);
            view.setTag(R.id.carousel_view_unique_item_id, initialPosition);
            addView(view, 0);
            layoutView(view, centreLeft, centreRight, true);
        }
        //remove the leading views that are off screen
        recycleHiddenViews(recycler, 0);
        //position views
        int positioned = updateCentre();
        //remove the off screen views that follow the positioned ones
        recycleHiddenViews(recycler, positioned);
        fillBothSides(recycler);
    }


    //remove the views from the given position up to the first visible one and recycle them
    private void recycleHiddenViews(final RecyclerView.Recycler recycler, final int position) {
        // Only the unbroken run of out-of-bounds views starting at position is collected; the
        // first view in bounds ends the scan.
        List<View> toRemove = new ArrayList<>();

        //find views to remove
        for (int i = position; i < getChildCount() && !isInBounds(getChildAt(i).getLeft(), getChildAt(i).getRight()); i++)
            toRemove.add(getChildAt(i));

        //remove them from the layout
        for (View view : toRemove) {
            // Clearing the stored distance keeps a reused view from being compared against a stale
            // value in isCentred.
            view.setTag(R.id.carousel_view_previous_mid_position, null);
            removeAndRecycleView(view, recycler);
        }
    }


    //lays out the children from the left until one passes the right edge, returns how many were laid out
    private int updateCentre() {
        // Each child's left becomes the previous child's right, which closes any gaps; the first
        // child keeps its own left. The loop stops after the first child whose right edge passes
        // carousel.getRight(), and the count tells the second recycling pass where to start.
        View rightMost = null;
        int i;

        for (i = 0; i < getChildCount() &&
                (rightMost == null || rightMost.getRight() <= carousel.getRight()); i++) {
            View child = getChildAt(i);

            int leftPosition = rightMost != null ? rightMost.getRight() : child.getLeft();

            updateCentre(child, leftPosition);

            rightMost = child;
        }
        return i;
    }

    private void fillBothSides(final RecyclerView.Recycler recycler) {
        // firstTop is the first child's left edge and lastBottom the last child's right edge. The
        // neighbouring indexes may fall outside the adapter range and are wrapped in
        // createItemView.
        int firstTop = getDecoratedLeft(getChildAt(0));
        int lastChildIndex = getChildCount() - 1;
        int lastBottom = getDecoratedRight(getChildAt(lastChildIndex));
        int firstIndex = getPosition(getChildAt(0)) - 1;
        int lastIndex = getPosition(getChildAt(lastChildIndex)) + 1;
        boolean fillLeft = true, fillRight = true;

        //fill either side
        while (fillLeft || fillRight) {
            // The right side stops filling once its edge reaches the width, or once every item has
            // a view and the left side already starts at or past the carousel's left; the left
            // side mirrors this. Each pass adds at most one view per side, so both sides grow
            // together.
            fillRight = !(getChildCount() >= carousel.getAdapter().getItemCount() && firstTop >= carousel.getLeft() || lastBottom >= getWidth());
            if (fillRight) {
                lastBottom = addViewRight(recycler, lastBottom, lastIndex);
                lastIndex++;
            }

            fillLeft = !(getChildCount() >= carousel.getAdapter().getItemCount() && lastBottom <= carousel.getRight() || firstTop <= 0);
            if (fillLeft) {
                firstTop = addViewLeft(recycler, firstTop, firstIndex);
                firstIndex--;
            }
        }
    }

    private int addViewRight(final RecyclerView.Recycler recycler, final int lastBottom, final int lastIndex) {
        View view = createItemView(recycler, lastIndex);
        view.setTag(R.id.carousel_view_unique_item_id, lastIndex);

        // leftOffsetFor maps the new view's left edge to its right edge, which becomes the start
        // for the next view.
        int leftEdge = carousel.measuresProvider.leftOffsetFor(view, lastBottom);

        addView(view);
        layoutView(view, lastBottom, leftEdge, true);

        return leftEdge;
    }

    private int addViewLeft(final RecyclerView.Recycler recycler, final int firstTop, final int firstIndex) {
        View view = createItemView(recycler, firstIndex);
        view.setTag(R.id.carousel_view_unique_item_id, firstIndex);

        int rightEdge = carousel.measuresProvider.rightOffsetFor(view, firstTop);

        addView(view, 0);
        layoutView(view, rightEdge, firstTop, true);

        return rightEdge;
    }


    private boolean isInBounds(final int decoratedLeft, final int decoratedRight) {
        // With the carousel spanning 0 to 1080 and item width 200, a view at -150..50 stays, but
        // one at -250..-50 fails the right >= 0 test and is recycled.
        return decoratedRight >= 0 && decoratedLeft <= getWidth() &&
                decoratedLeft >= carousel.getLeft() - carousel.minimumItemWidth &&
                decoratedRight <= carousel.getRight() + carousel.minimumItemWidth;
    }

    private void updateCentre(final View child, final int leftPosition) {
        int leftBound = leftPosition;
        int rightBound = carousel.measuresProvider.centreOffsetFor(child, leftPosition);

        layoutViewAt(child, leftBound, rightBound);
        if (isCentred(child)) {
            if (centredView == null) {
                carousel.carouselListener.onFirstViewCentred(child);
            } else if (centredView != child) {
                carousel.carouselListener.onViewCentred(child);
            }
            centredView = child;
        }
    }

    /**
     * Stores the view's signed midpoint distance from centreX on every call. The view counts as
     * centred when that distance changes sign, reaches 0 from a nonzero value, or is 0 on the very
     * first check. For example, previous 30 and now -10 give a product of -300, so the view is
     * centred; a stored 0 then blocks repeats while the view stays put.
     */
    private boolean isCentred(View view) {
        int currentViewX = (view.getLeft() + view.getRight()) / 2;
        int distanceFromCentre = currentViewX - centreX;
        int previousMidPosition = 0;
        boolean isCentred = false;
        Object previousPosition = view.getTag(R.id.carousel_view_previous_mid_position);

        if (previousPosition != null) {
            previousMidPosition = (Integer) previousPosition;
        }

        view.setTag(R.id.carousel_view_previous_mid_position, distanceFromCentre);

        if ((distanceFromCentre * previousMidPosition <= 0 && previousMidPosition != 0) ||
                (distanceFromCentre == 0 && previousPosition == null)) {
            isCentred = true;
        }

        return isCentred;
    }


    private void layoutView(View child, int leftBound, int rightBound, boolean force) {
        // With equal widths a view keeps its current size and place unless forced, since scrolls
        // move it through offsetChildrenHorizontal; newly added views always pass force. The
        // transformer runs either way.
        if (carousel.centreItemWidth != carousel.minimumItemWidth || force) {
            child.measure(
                    View.MeasureSpec.makeMeasureSpec(rightBound - leftBound, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(getHeight(), View.MeasureSpec.EXACTLY));

            layoutDecorated(child, leftBound, 0, rightBound, getHeight());
        }

        if(carousel.transformer != null) {
            carousel.transformer.transform(child);
        }
    }

    private void layoutViewAt(View child, int leftBound, int rightBound) {
        layoutView(child, leftBound, rightBound, false);
    }


    private View createItemView(final RecyclerView.Recycler recycler, final int index) {
        View child = recycler.getViewForPosition(wrapPosition(index));
        // A tap on the centred view reports onCentreViewClicked only when no scroll is running. A
        // tap on any other view animates by its signed step count from the centred view.
        child.setOnClickListener(view -> {
            View centred = carousel.findChildViewUnder(getWidth() / 2, getHeight() / 2);
            if (!carousel.scrollingSubject.getValue() && centred.equals(view)) {
                carousel.carouselListener.onCentreViewClicked(centred);
            } else if (!centred.equals(view)) {
                int position = getPosition(view) - getPosition(centred);
                if (view.getLeft() < centred.getLeft()) {
                    // Positions are wrapped, so the side comes from geometry. With 5 items and
                    // item 4 centred, item 0 on the right gives (-4 + 5) % 5 = 1, and item 3 on
                    // the left gives (-1 - 5) % 5 = -1.
                    position = (position - getItemCount()) % getItemCount();
                } else {
                    position = (position + getItemCount()) % getItemCount();
                }
                animateToPosition(position);
            }
        });
        return child;
    }


    private int wrapPosition(final int position) {
        // Java's remainder keeps the sign, so for 5 items -1 becomes 4 and 7 becomes 2.
        int wrappedPosition = position % getItemCount();
        return wrappedPosition < 0 ? wrappedPosition + getItemCount() : wrappedPosition;
    }



    @Override
    public boolean canScrollHorizontally() {
        return carousel.carouselEnabled;
    }


    /**
     * position is a signed step count from the current centre, and 0 snaps to the nearest slot.
     * SnapAnimator is built before setEndValue so that its listener and direction subscription are
     * in place when the spring starts moving from 0.
     */
    void animateToPosition(int position) {
        cancelAnimation();
        scrolling = true;
        int sign = scroller.sign(position);
        int distance = computeScrollDistance(position);

        Spring animator = selectionSubject.createSpring();
        animator.setSpringConfig(SpringConfig.fromBouncinessAndSpeed(12, 7));
        animator.addListener(new SnapAnimator(distance, sign));
        animator.setRestSpeedThreshold(35);
        animator.setRestDisplacementThreshold(2);
        animator.setEndValue(computeScrollTarget(position, distance));
    }


    int offsetFromCentre(View child) {
        View centred = carousel.findChildViewUnder(getWidth() / 2, getHeight() / 2);
        int offset = getPosition(child) - getPosition(centred);
        if (child.getLeft() < centred.getLeft()) {
            offset = (offset - getItemCount()) % getItemCount();
        } else {
            offset = (offset + getItemCount()) % getItemCount();
        }
        return offset;
    }

    /**
     * Adds one step when the carousel is not snapped and the centred view sits off centre on the
     * side being scrolled toward. For example, position 1 with the centred view 30 px right of
     * centre gives 2.
     */
    private int computeScrollDistance(int position) {
        int sign = scroller.sign(position);
        int abs = Math.abs(position);
        View currentView = carousel.findChildViewUnder(getWidth() / 2, getHeight() / 2);
        int currentViewX = (currentView.getLeft() + currentView.getRight()) / 2 - centreX;
        int scrollDistance = abs;
        if (getChildAt(0).getLeft() != minScroll && ((currentViewX > 0 && sign > 0) || (currentViewX < 0 && sign < 0))) {
            scrollDistance++;
        }
        return scrollDistance;
    }

    /**
     * For position 0, the side comes from the centred view's midpoint and the target is the
     * nearest snap. Otherwise the first step is stepDistance and each later step adds itemWidth.
     * Snapped, with itemWidth 200 and position 2, the target is 200 + 200 = 400.
     */
    private int computeScrollTarget(final int position, final int distance) {
        int sign;
        int scroll;
        if (position == 0) {
            View centreView = carousel.findChildViewUnder(getWidth() / 2, getHeight() / 2);
            int centreViewX = (centreView.getLeft() + centreView.getRight()) / 2;
            sign = scroller.sign(centreViewX - centreX);
            scroll = scroller.distanceToCentre(sign);
        } else {
            sign = scroller.sign(position);
            scroll = scroller.stepDistance(sign);
        }

        int xtra = distance;
        if (scroll != 0) xtra = distance - 1;

        int next = scroll + scroller.itemWidth() * sign * Math.max(0, xtra);
        return next;
    }


    void cancelAnimation() {
        if (scrollSubscription != null)
            scrollSubscription.unsubscribe();

        for (Spring animator : selectionSubject.getAllSprings())
            animator.destroy();
        selectionSubject.removeAllListeners();
        scrolling = false;

    }


    @Override
    public int scrollHorizontallyBy(final int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        carousel.scrollingSubject.onNext(true);
        // scrollingSubject gets true here and false only when a spring rests. dx is returned
        // whole, so no edge is ever reported.
        return scroller.scrollBy(dx, recycler);
    }


    /**
     * target is the planned step count and step is its sign. offset is the spring value applied so
     * far, and speed starts at 1, rising by one for each step the scroller reports in the snap's
     * direction and falling by one for each step against it.
     */
    private class SnapAnimator extends SimpleSpringListener {

        private final int target;
        private final int step;
        private int offset;
        private int speed = 1;


        SnapAnimator(int scrollDistance, int sign) {
            this.target = scrollDistance;
            this.step = sign;
            CarouselLayoutManager.this.scrollSubscription = scroller
                    .observeDirection()
                    .doOnNext(new Action1<Integer>() {
                        @Override
                        public void call(Integer direction) {
                            speed += direction * step;
                        }
                    }).subscribe();
        }


        @Override
        public void onSpringUpdate(Spring animator) {
            // Applies only the whole-pixel change; offset keeps any fraction for later updates.
            int value = (int) (animator.getCurrentValue() - offset);
            if (value != 0) {
                offset += value;
                // This call reaches scrollHorizontallyBy, so speed may rise before applyDelta
                // reads it.
                carousel.scrollBy(value, 0);
                applyDelta(animator);
            }
        }

        private void applyDelta(final Spring animator) {
            // Until speed passes target, the end value is re-aimed at the next snap plus the
            // remaining full steps, so the spring tracks the live layout. For example, target 2,
            // step 1, width 200 and speed 1 give offset + distanceToCentre(1) + 200.
            if (speed <= target) {
                int distance = this.offset + scroller.distanceToCentre(step) + remainingDistance();
                animator.setEndValue(distance);
            }
        }

        @Override
        public void onSpringAtRest(Spring animator) {
            scrolling = false;
            scrollSubscription.unsubscribe();
            carousel.scrollingSubject.onNext(false);
        }

        private int remainingDistance() {
            return speed > target ? 0 : (target - speed) * scroller.itemWidth() * step;
        }
    }


}

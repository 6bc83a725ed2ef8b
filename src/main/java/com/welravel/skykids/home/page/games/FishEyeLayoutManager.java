/*
 * Vertical layout that stacks rail items: as the list scrolls up, each item from the third onward
 * stops at topSpacing and later items slide over it, and scrolling down pulls them apart again.
 * Per-position bounds in childStates are measured for every adapter item on each layout pass and
 * kept between passes, which preserves scroll state. relayoutChildren moves attached views from
 * those bounds, then recycleOffscreenChildren drops views outside the list and fillBelow appends
 * new ones. computeScrollDistance works out how far the content may move and backs
 * scrollVerticallyBy, scrollToPosition and smooth scrolling.
 */
package com.welravel.skykids.home.page.games;

import android.graphics.PointF;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.LinearSmoothScroller;
import android.view.View;
import android.view.ViewGroup;

import com.welravel.skykids.widget.page.VisiblePositionSource;

class FishEyeLayoutManager extends RecyclerView.LayoutManager implements RecyclerView.SmoothScroller.ScrollVectorProvider, VisiblePositionSource {

    /**
     * Its height limits recycling and filling, and its width becomes every item's right edge.
     */
    private final RecyclerView recyclerView;
    private final int topSpacing;
    /**
     * Indexed by adapter position; null until the first layout pass with items, and reset whenever
     * the data structure or adapter changes.
     */
    private RailItemBounds[] childStates;

    FishEyeLayoutManager(RecyclerView recyclerView, int topSpacing) {
        this.recyclerView = recyclerView;
        this.topSpacing = topSpacing;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public int findLastVisibleItemPosition() {
        // fillBelow appends children in ascending position, so the last child holds the highest
        // attached position.
        return getChildCount() > 0 ? getPosition(getChildAt(getChildCount() - 1)) : -1;
    }

    @Override
    public int findLastCompletelyVisibleItemPosition() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child.getTop() >= recyclerView.getTop() && child.getBottom() <= recyclerView.getBottom()) {
                return getPosition(child);
            }
        }
        return -1;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getItemCount() == 0) {
            childStates = null;
            removeAllViews();
            return;
        }

        // A structural change makes stored positions meaningless, so views and bounds are rebuilt
        // from scratch.
        if (state.didStructureChange()) {
            childStates = null;
            removeAllViews();
        }

        measureAllChildren(recycler);

        // Until the RecyclerView has a height, nothing can be recycled against it or filled, so
        // relayout waits for a later pass.
        if (recyclerView.getHeight() != 0) {
            relayoutChildren(recycler, ScrollDirection.DOWN, 0);
        }
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        // Stored bounds belong to the old adapter's positions, so they are dropped along with the
        // views.
        childStates = null;
        removeAllViews();
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // A positive dy moves content up (UP); zero or negative counts as DOWN.
        ScrollDirection direction = directionFor(dy);
        final int scrollDistance;
        // computeScrollDistance for the last position is the most the content can still move up,
        // and for position 0 it is the (negative) most it can move down, so dy is clamped to each;
        // returning the clamped value tells RecyclerView when an edge is reached.
        if (direction == ScrollDirection.UP)
            scrollDistance = Math.min(dy, computeScrollDistance(getItemCount() - 1));
        else
            scrollDistance = Math.max(dy, computeScrollDistance(0));

        relayoutChildren(recycler, direction, scrollDistance);
        return scrollDistance;
    }

    @Override
    public void scrollToPosition(int position) {
        // Goes through RecyclerView.scrollBy so the move passes through scrollVerticallyBy and its
        // clamping.
        recyclerView.scrollBy(0, computeScrollDistance(position));
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public int calculateDyToMakeVisible(View targetView, int extraDy) {
                // LinearSmoothScroller moves by the negation of this value, so the sign is flipped
                // to apply the scroll computeScrollDistance reports once the target view is
                // attached.
                return -computeScrollDistance(getPosition(targetView));
            }
        };
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    /**
     * Binds and measures a view for every adapter position, not only the visible ones, to learn
     * each item's height. If a known position's height changed, all views are removed, and from
     * that position on the stored top, bottom and laidOut values are not copied, so those items
     * are placed afresh.
     */
    private void measureAllChildren(RecyclerView.Recycler recycler) {
        RailItemBounds[] nextChildStates = new RailItemBounds[getItemCount()];
        boolean wasReset = false;
        for (int i = 0; i < getItemCount(); i++) {
            View view = recycler.getViewForPosition(i);
            measureChildWithMargins(view, 0, 0);
            if (childStates != null && i < childStates.length && childStates[i].height != view.getMeasuredHeight()) {
                removeAllViews();
                wasReset = true;
            }
            nextChildStates[i] = new RailItemBounds(
                    0,
                    recyclerView.getWidth(),
                    view.getMeasuredHeight());
            if (childStates != null && i < childStates.length && !wasReset) {
                nextChildStates[i].top = childStates[i].top;
                nextChildStates[i].bottom = childStates[i].bottom;
                nextChildStates[i].laidOut = childStates[i].laidOut;
            }
        }
        childStates = nextChildStates;
    }

    /**
     * Walks attached children from last to first. Going UP, each top moves up by distance but
     * stops at a floor: position 0 may leave entirely above the top, position 1 stops at 0, and
     * every later position stops at topSpacing, which is where items come to rest over one
     * another.
     */
    private void relayoutChildren(RecyclerView.Recycler recycler, ScrollDirection direction, int distance) {
        int firstOverlap = findFirstOverlapIndex();
        int overlapDistance = 0;

        for (int index = getChildCount() - 1; index >= 0; index--) {
            View view = getChildAt(index);
            int position = getPosition(view);
            RailItemBounds bounds = childStates[position];
            if (direction == ScrollDirection.UP) {
                int minimumTop;
                if (position == 0) {
                    minimumTop = -bounds.height;
                } else if (position == 1) {
                    minimumTop = 0;
                } else {
                    minimumTop = topSpacing;
                }
                bounds.setTop(Math.max(minimumTop, bounds.top - distance));
            } else {
                // Going DOWN, each item moves down by -distance reduced by the overlap gathered so
                // far, so overlaps open from the bottom: with distance -10 and a pair overlapping
                // by 4, the later item moves 10 and the earlier one 6, leaving them edge to edge.
                bounds.setTop(bounds.top - Math.min(0, distance - overlapDistance));
                // Uses the view's pre-layout top, since layoutDecorated runs below; only pairs at
                // or below the last overlapping child add to the offset.
                if (index <= firstOverlap && index > 0) {
                    View nextView = getChildAt(index - 1);
                    overlapDistance += view.getTop() - nextView.getBottom();
                }
            }

            // Views already in place are not laid out again.
            if (view.getTop() != bounds.top || view.getBottom() != bounds.bottom) {
                int left = bounds.left;
                int right = bounds.right;
                layoutDecorated(view, left, bounds.top, right, bounds.bottom);
            }
        }

        // Recycling first lets fillBelow start from the remaining last child.
        recycleOffscreenChildren(recycler);
        fillBelow(recycler);
    }

    /**
     * Appends views edge to edge after the last attached child, or from 0 when none are attached,
     * until a view starts below the bottom edge or positions run out; a view starting exactly at
     * the bottom is still added, and each placed position is marked laidOut.
     */
    private void fillBelow(RecyclerView.Recycler recycler) {
        int position = getChildCount() == 0 ? 0 : getPosition(getChildAt(getChildCount() - 1)) + 1;
        int scrapTop = getChildCount() == 0 ? 0 : getChildAt(getChildCount() - 1).getBottom();

        while (scrapTop <= recyclerView.getHeight() && position < getItemCount()) {
            RailItemBounds bounds = childStates[position];
            View scrap = recycler.getViewForPosition(position);
            addView(scrap);

            measureChildWithMargins(scrap, 0, 0);
            bounds.top = scrapTop;
            bounds.bottom = scrapTop + bounds.height;
            bounds.laidOut = true;
            layoutDecorated(scrap, bounds.left, bounds.top, bounds.right, bounds.bottom);
            scrapTop = scrap.getBottom();
            position++;
        }
    }

    /**
     * Removes children lying wholly above the top or below the bottom edge of the list.
     */
    private void recycleOffscreenChildren(RecyclerView.Recycler recycler) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getTop() > recyclerView.getHeight() || child.getBottom() < 0) {
                removeAndRecycleView(child, recycler);
                childStates[i].laidOut = false;
            }
        }
    }

    /**
     * Returns the dy that would bring position to its resting place: positive (UP) when position
     * lies after the child at the last overlap, otherwise zero or negative; with no children it is
     * 0.
     */
    private int computeScrollDistance(int position) {
        int distance = 0;
        if (getChildCount() == 0) {
            return distance;
        }
        ScrollDirection direction = directionFor(position - getPosition(getChildAt(findFirstOverlapIndex())));

        if (direction == ScrollDirection.UP) {
            // Going up, item 0 must first leave entirely, which takes its bottom; position 1 then
            // rests at 0, so the loop starts at 2.
            distance = childStates[0].bottom;

            for (int index = 2; index < childStates.length && index <= position; index++) {
                RailItemBounds bounds = childStates[index];
                int heightOfFollowingItems = sumHeightsFrom(index + 1);

                if (!bounds.laidOut) {
                    // Items not yet laid out get a projected top directly below the previous item,
                    // shifted by the distance accumulated so far.
                    bounds.setTop(childStates[index - 1].bottom - distance);
                }

                // Extra scroll for this item to reach topSpacing; pageLength is where the content
                // would end, and if that falls short of the list height the drive is cut so no gap
                // opens below. Example: topSpacing 20, item 0 bottom 100, item 2 top 300 and
                // height 200, 300 more below, list 1000: drive 300-100-20 = 180, pageLength
                // 300-180+200+300 = 620, cut by 380 to 0, result 100.
                int drivenDistance = bounds.top - distance - topSpacing;
                int pageLength = bounds.top - drivenDistance + bounds.height + heightOfFollowingItems;

                if (pageLength < recyclerView.getHeight())
                    drivenDistance = Math.max(0, drivenDistance - (recyclerView.getHeight() - pageLength));

                distance += drivenDistance;
            }
        } else {
            // Going down, each overlap between an attached child and the one before it, from the
            // last overlapping child back toward position, is negative and adds to the distance;
            // for position 0 the first child's top (negative once scrolled off) is added as well.
            for (int i = findFirstOverlapIndex(); i >= position && i > 0; i--) {
                View current = getChildAt(i);
                View previous = getChildAt(i - 1);

                if (current.getTop() < previous.getBottom()) {
                    distance += current.getTop() - previous.getBottom();
                }
            }

            if (position == 0) {
                distance += getChildAt(0).getTop();
            }
        }

        return distance;
    }

    private int sumHeightsFrom(int index) {
        int sum = 0;
        for (int i = index; i < childStates.length; i++) {
            sum += childStates[i].height;
        }
        return sum;
    }

    /**
     * Returns the highest child index from 2 upward whose top lies above the previous child's
     * bottom, or 0 when there is no such pair; indices 0 and 1 are not checked.
     */
    private int findFirstOverlapIndex() {
        for (int i = getChildCount() - 1; i >= 2; i--) {
            if (getChildAt(i).getTop() < getChildAt(i - 1).getBottom()) {
                return i;
            }
        }
        return 0;
    }

    private ScrollDirection directionFor(int distance) {
        return distance > 0 ? ScrollDirection.UP : ScrollDirection.DOWN;
    }

    @Override
    public PointF computeScrollVectorForPosition(int position) {
        // Gives the smooth scroller a direction toward a target that is not attached: +1 for
        // positions after the last overlapping child, -1 otherwise.
        ScrollDirection direction = position > getPosition(getChildAt(findFirstOverlapIndex())) ? ScrollDirection.UP : ScrollDirection.DOWN;
        return new PointF(0, direction == ScrollDirection.UP ? 1 : -1);
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    private enum ScrollDirection {
        UP, DOWN
    }

    /**
     * Layout state of one adapter position: horizontal edges fixed to the list width, measured
     * height, and top and bottom in list coordinates; laidOut is set once fillBelow has placed it.
     */
    private class RailItemBounds {

        private int left;
        private int right;
        private int top;
        private int bottom;
        private int height;
        private boolean laidOut;

        RailItemBounds(int left, int right, int height) {
            this.left = left;
            this.right = right;
            this.height = height;
        }

        /**
         * Keeps bottom equal to top plus height.
         */
        void setTop(int top) {
            this.top = top;
            this.bottom = top + height;
        }
    }
}

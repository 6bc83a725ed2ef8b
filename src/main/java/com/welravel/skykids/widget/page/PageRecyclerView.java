/*
 * A list whose reported height grows from a minimum to a maximum as its content is scrolled.
 * ScrollListener keeps currentOffset between 0 and scrollRange, and setContentSize publishes each
 * change as a height on expansionSubject and as a PageSection on stateSubject. When scrolling
 * settles, a spring animation snaps the list open or shut. During the animation touches are
 * swallowed and the scroll listener is detached, so the animation's own scrollBy calls don't feed
 * back. Touches count only near the list's bottom, and upward drags at the bottom go to a
 * DragListener as overscroll.
 */
package com.welravel.skykids.widget.page;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.welravel.skykids.home.SheetState;

public class PageRecyclerView extends RecyclerView {

    // Spacer item whose height depends on the distance between the first item and the item before it.
    static class SpacerView extends View {

        /**
         * Null while adapter position 0 is not attached, which makes onMeasure fall back to one
         * pixel.
         */
        private View topView;
        private View bottomView;

        private int minimumHeight;
        private int maximumHeight;

        SpacerView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = widthMeasureSpec;
            int height;
            if (topView == null) {
                height = MeasureSpec.makeMeasureSpec(1, MeasureSpec.EXACTLY);
            } else {
                // Example with min 200 and max 600: bounds of 350 gives 250 px, bounds of 150 (not
                // above min) gives 0, and bounds of 700 gives max(0, -100) = 0.
                int bounds = bottomView.getBottom() - topView.getBottom();
                height = MeasureSpec.makeMeasureSpec(bounds > minimumHeight ? Math.max(0, maximumHeight - bounds) : 0, MeasureSpec.EXACTLY);
            }
            super.onMeasure(width, height);
        }

        public void setTopView(View v) {
            topView = v;
        }

        public void setBottomView(View v) {
            bottomView = v;
        }

        public void setHeightRange(int min, int max) {
            minimumHeight = min;
            maximumHeight = max;
        }
    }

    /**
     * Collapsed and expanded heights in pixels, set by setExpansionRange; scrollRange is their
     * difference.
     */
    private int minimumHeight;
    private int maximumHeight;
    private int scrollRange;

    /**
     * Y of the last ACTION_DOWN in parent coordinates, compared against getBottom() in
     * isWithinDragZone.
     */
    private int lastTouchY;

    /**
     * Both are BehaviorSubjects, so a new subscriber first receives the latest height or
     * PageSection.
     */
    private final rx.subjects.BehaviorSubject<Integer> expansionSubject = rx.subjects.BehaviorSubject.create();
    private final rx.subjects.BehaviorSubject<PageSection> stateSubject = rx.subjects.BehaviorSubject.create();

    private DragListener overscrollListener;
    private boolean overscrolling = false;

    private com.facebook.rebound.BaseSpringSystem springSystem = com.facebook.rebound.SpringSystem.create();

    private SpacerView headerView;

    /**
     * currentOffset is how far the list extends past minimumHeight, kept within 0..scrollRange.
     * previousOffset is the value last applied by setContentSize and is the base for the
     * animation's scrollBy deltas. startOffset is captured at ACTION_DOWN, which fixes the drag
     * zone for the whole gesture.
     */
    private int currentOffset;
    private int previousOffset;
    private int startOffset;
    private boolean animating;

    private final ScrollListener scrollListener;
    /**
     * Used by canScrollContent and isAtBottom to find the last visible and completely visible
     * positions.
     */
    private VisiblePositionSource layoutManager;
    private boolean overscrollEnabled;

    public PageRecyclerView(Context context) {
        this(context, null);
    }

    public PageRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // An OnTouchListener that returns true stops dispatch before onTouchEvent, so touches are
        // ignored while a spring runs.
        setOnTouchListener((view, event) -> animating);
        scrollListener = new ScrollListener();
        addOnScrollListener(scrollListener);
        addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View child) {
                if (child instanceof SpacerView) {
                    headerView = (SpacerView) child;
                    View firstView = getChildAt(0);
                    // The first child serves as top view only if it really is adapter position 0;
                    // otherwise the spacer stays one pixel tall until that item attaches.
                    headerView.setTopView(isFirstItem(firstView) ? firstView : null);
                    // The bottom view is the second-to-last child at the moment the spacer
                    // attaches.
                    headerView.setBottomView(getChildAt(getChildCount() - 1 - 1));
                    headerView.setHeightRange(minimumHeight, maximumHeight);
                } else if (headerView != null && isFirstItem(child)) {
                    headerView.setTopView(child);
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View child) {
                // When position 0 leaves, the spacer loses its top view and drops to one pixel on
                // its next measure.
                if (isFirstItem(child)) {
                    if (headerView != null) {
                        headerView.setTopView(null);
                    }
                } else if (child instanceof SpacerView) {
                    headerView = null;
                }
            }
        });
    }

    public void setOnOverscrollChangedListener(DragListener listener) {
        overscrollListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Adding getTop() moves the value into parent coordinates, matching getBottom() in
                // the drag-zone check.
                lastTouchY = (int) e.getY() + getTop();
                startOffset = currentOffset;
                // The parent is kept from stealing the gesture only when there are items, the
                // touch is in the drag zone, and the list is expanded or overscroll is enabled.
                if (getAdapter() != null && getAdapter().getItemCount() > 0 && isWithinDragZone(lastTouchY) && (!isCollapsed() || overscrollEnabled)) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        // Outside the drag zone the list never intercepts, so the touch goes to its children.
        return isWithinDragZone(lastTouchY) && super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        boolean dragZone = isWithinDragZone(lastTouchY);
        // A gesture that began outside the drag zone is dropped unless an overscroll is already in
        // progress.
        if (!dragZone && !overscrolling) return false;
        if (e.getAction() == MotionEvent.ACTION_CANCEL || e.getAction() == MotionEvent.ACTION_UP) {
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        if (overscrollListener != null) {
            if (e.getAction() == MotionEvent.ACTION_UP) {
                overscrollListener.onRelease();
                overscrolling = false;
            } else if (e.getAction() == MotionEvent.ACTION_MOVE) {
                // A move with no historical sample has nothing to diff against and is not handled.
                if (e.getHistorySize() == 0) {
                    return false;
                }
                // A negative delta means the finger moved up; for example, from y 500 to 480 gives
                // -20, which reaches the listener as 20.
                float dragDelta = e.getY(0) - e.getHistoricalY(0, 0);
                // An upward drag starts an overscroll only when isAtBottom holds; after that, each
                // move goes to the listener until onDrag returns false.
                if (overscrolling || (dragDelta < 0 && isAtBottom())) {
                    overscrolling = overscrollListener.onDrag(-dragDelta);
                    return overscrolling || super.onTouchEvent(e);
                }
            }
        }
        return super.onTouchEvent(e);
    }

    // Touches count only inside the currently visible part of the list, measured from its bottom edge.
    private boolean isWithinDragZone(int y) {
        // Example: bottom 1000, minimumHeight 200 and startOffset 100 give a zone of 700..1000.
        return y >= getBottom() - minimumHeight - startOffset && y <= getBottom();
    }

    private boolean isFirstItem(View v) {
        return getChildAdapterPosition(v) == 0;
    }

    public rx.Observable<Integer> getExpansionObservable() {
        return expansionSubject;
    }

    public boolean isOverscrolling() {
        return overscrolling;
    }

    public void setExpansionRange(int min, int max) {
        minimumHeight = min;
        // max is raised to min when smaller, so scrollRange is never negative; equal values
        // disable expansion.
        maximumHeight = Math.max(minimumHeight, max);
        getLayoutParams().height = maximumHeight;
        scrollRange = maximumHeight - minimumHeight;
        expansionSubject.onNext(minimumHeight);
        notifyExpansion(min);
        requestLayout();
    }

    private void notifyExpansion(int height) {
        // The maximum is checked first, so when min equals max every height reports MAXIMISED.
        SheetState sheetState = height == maximumHeight
                ? SheetState.MAXIMISED
                : height == minimumHeight
                ? SheetState.MINIMISED
                : SheetState.RESIZING;
        stateSubject.onNext(new PageSection(height, sheetState, canScrollContent()));
    }

    public boolean isFullyExpanded() {
        // A zero range never counts as fully expanded, even though currentOffset then equals
        // scrollRange.
        return hasExpansionRange() && currentOffset == scrollRange;
    }

    public void setExpanded(boolean expand, boolean animate) {
        // Animated changes go through the spring as a fraction of 0 or 1; unanimated ones
        // smooth-scroll to adapter position 0 or 1 and leave ScrollListener to track the offset.
        int targetOffset = expand ? scrollRange : 0;
        if (currentOffset != targetOffset) {
            if (animate) {
                animateToOffset(targetOffset / (float) scrollRange);
            } else {
                smoothScrollToPosition(expand ? 1 : 0);
            }
        }
    }

    public void reset() {
        // Clearing animating first keeps setContentSize(0) from calling scrollBy, so it only
        // resets the offsets and republishes the minimum height.
        animating = false;
        scrollTo(0, 0);
        setContentSize(0);
        scrollToPosition(0);
    }

    private boolean hasExpansionRange() {
        return minimumHeight != maximumHeight;
    }

    public boolean isCollapsed() {
        return currentOffset == 0 && !overscrolling;
    }

    public boolean canScrollContent() {
        // Without an adapter, or with fewer than two items, content never scrolls.
        if (getAdapter() == null || getAdapter().getItemCount() - 1 <= 0) return false;
        if (isFullyExpanded()) return true;
        // Short of full expansion, content scrolls only while collapsed and the last item is not
        // yet completely visible, so a partly expanded list returns false.
        boolean isAtBottom = layoutManager.findLastCompletelyVisibleItemPosition() == getAdapter().getItemCount() - 1;
        return isCollapsed() && !isAtBottom;
    }

    private boolean isAtBottom() {
        if (getAdapter() == null || getAdapter().getItemCount() - 1 <= 0) return false;
        if (layoutManager.findLastCompletelyVisibleItemPosition() == getAdapter().getItemCount() - 1) {
            // With the last item fully visible, the list counts as at bottom only when collapsed
            // or fully expanded, never mid-resize.
            return isCollapsed() || isFullyExpanded();
        }
        int lastItem = layoutManager.findLastVisibleItemPosition();
        if (lastItem == NO_POSITION) return false;
        ViewHolder viewHolder = findViewHolderForAdapterPosition(lastItem);
        if (viewHolder == null) return false;
        View lastChild = viewHolder.itemView;
        // Otherwise the last adapter item must be visible with its bottom edge exactly on the
        // list's bottom edge.
        return lastItem == getAdapter().getItemCount() - 1
                && lastChild.getY() + lastChild.getHeight() == getHeight()
                && (isCollapsed() || isFullyExpanded());
    }

    @Override
    public void setLayoutManager(LayoutManager layoutManager) {
        super.setLayoutManager(layoutManager);
        // The cast throws ClassCastException for a layout manager that does not implement
        // VisiblePositionSource.
        this.layoutManager = (VisiblePositionSource) layoutManager;
    }

    private void animateToOffset(final float targetOffset) {
        animating = true;
        // Removing the listener keeps onScrolled from counting the animation's scrollBy calls a
        // second time; onSpringAtRest adds it back.
        removeOnScrollListener(scrollListener);
        // The start is a fraction of scrollRange, local to the animation and separate from the
        // startOffset field.
        final float startOffset = currentOffset / (float) scrollRange;
        final com.facebook.rebound.Spring spring = springSystem.createSpring();
        spring.setOvershootClampingEnabled(true);
        spring.addListener(new com.facebook.rebound.SimpleSpringListener() {
            @Override
            public void onSpringUpdate(com.facebook.rebound.Spring current) {
                // The spring runs from 0 to 1 and is mapped onto start..target. With scrollRange
                // 400, currentOffset 100 and target 1, a spring value of 0.5 gives 0.625, a size
                // of 250.
                setContentSize((float) com.facebook.rebound.SpringUtil.mapValueFromRangeToRange(current.getCurrentValue(), 0, 1, startOffset, targetOffset));
            }

            @Override
            public void onSpringAtRest(com.facebook.rebound.Spring current) {
                animating = false;
                if (targetOffset == 0) {
                    PageRecyclerView.this.smoothScrollToPosition(0);
                }
                addOnScrollListener(scrollListener);
            }
        });
        spring.setEndValue(1);
    }

    private void setContentSize(float percent) {
        // The cast truncates, so 0.999 of 400 gives 399.
        int size = (int) (percent * scrollRange);
        if (animating) {
            // During animation the content moves by the change since the last step; going from 100
            // to 250 scrolls by 150.
            scrollBy(0, size - previousOffset);
        }
        currentOffset = size;
        previousOffset = currentOffset;
        expansionSubject.onNext(minimumHeight + currentOffset);
        notifyExpansion(minimumHeight + currentOffset);
    }

    public int getCurrentListHeight() {
        return minimumHeight + currentOffset;
    }

    private class ScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == SCROLL_STATE_IDLE) {
                // Snaps on idle: with scrollRange 400, an offset of 201 (0.5025) expands, while
                // 200 (exactly 0.5) collapses.
                boolean expand = (currentOffset / (float) scrollRange) > 0.5F;
                setExpanded(expand, true);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Scrolling toward later items grows the offset up to scrollRange. Scrolling back
            // shrinks it only while position 0's view is attached and its bottom edge is still
            // below the list's top.
            if (currentOffset < scrollRange && dy > 0) {
                currentOffset += dy;
            } else {
                View view = recyclerView.getLayoutManager().findViewByPosition(0);
                if (view != null && view.getTop() > -view.getHeight() && dy < 0) {
                    currentOffset += dy;
                }
            }
            // With range 400, an offset of 380 and dy of 50 clamps to 400.
            currentOffset = Math.min(scrollRange, currentOffset);
            currentOffset = Math.max(0, currentOffset);
            // Observers are notified only when the offset actually changed.
            if (previousOffset != currentOffset) setContentSize((float) currentOffset / scrollRange);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing before adding keeps a re-attached list from holding this listener twice; while
        // a spring runs, onSpringAtRest adds it instead.
        removeOnScrollListener(scrollListener);
        if (!animating) {
            addOnScrollListener(scrollListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // This clears every scroll listener, including ones other code registered, and
        // onAttachedToWindow restores only scrollListener.
        clearOnScrollListeners();
    }

    public rx.Observable<PageSection> getStateObservable() {
        // asObservable hides the subject so subscribers cannot push states into it.
        return stateSubject.asObservable();
    }

    /**
     * Lets a collapsed list claim gestures in onInterceptTouchEvent so that overscroll drags can
     * begin.
     */
    public void setOverscrollEnabled(boolean enabled) {
        overscrollEnabled = enabled;
    }

    public void setSpringSystem(com.facebook.rebound.BaseSpringSystem system) {
        // Only springs created after this call use the new system.
        springSystem = system;
    }
}

/*
 * Pages through a list of data in a loop, using three slot views in slots 0, 1 and 2 for the
 * previous, current and next items. They sit in a three-page-wide container, and the scroll
 * normally rests on the middle page. Touch, fling, setOffset or selectData scroll toward slot 0 or
 * 2. When the spring animation ends, updateWindow rotates the view array so the reached page
 * becomes slot 1. It swaps in views of another page type from per-type recycle stacks, and rebinds
 * only views whose data changed. positionPages then recentres the scroll. Subclasses supply page
 * types, view creation, binding and the scroll and selection callbacks.
 */
package com.welravel.skykids.widget;

import kotlin.Unit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import butterknife.BindInt;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringSystem;
import com.facebook.rebound.SpringUtil;
import com.welravel.skykids.R;
import com.welravel.skykids.extensions.ViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/*
* A paging view that wraps around at the ends when scrolling.
* Always keeps 3 page views, the current one in the middle.
* When scrolled, the data indices of the paged views are contained in dataIndices.
* As the scrolling wraps, the views are recycled, with one view leaving the screen
* entirely but will be the one returning from the other side.
*
* setDataAt() moves this pager instantly to a new page.
* showNext(), showPrevious() will animate to that page.
*
*/
public abstract class InfiniteViewPager<ViewType, DataType> extends HorizontalScrollView {

    /**
     * Source of the springs for page animations; it is protected, so a subclass can replace it.
     */
    protected com.facebook.rebound.BaseSpringSystem animatorFactory = SpringSystem.create();
    private static final int INVALID_INDEX = -1;

    /**
     * Holds the last scroll direction seen by onScrollChanged. It stays null until the first
     * scroll, and setOffset treats null like RIGHT.
     */
    private Direction direction;

    private enum Direction { LEFT, RIGHT }

    private final List<DataType> data = new ArrayList<>();
    // the data indices of the left, current and right pages
    private final int[] dataIndices = new int[3];
    /**
     * Slot 0 is the left view, 1 the current and 2 the right. Rotation changes this order, not the
     * order of children in the container.
     */
    private final View[] pageViews = new View[3];

    // keeps track on which view is being used by which data index
    private final Map<View, Integer> viewIndices = new HashMap<>();

    @BindView(R.id.viewgroup_pages) ViewGroup pagesViewGroup;

    @BindInt(android.R.integer.config_shortAnimTime) int shortAnimationTime;

    private int pageWidth;

    /**
     * True from the start of a spring until it reaches its end. While it is set, flings, settling,
     * showNext and showPrevious do nothing.
     */
    private boolean animating;
    /**
     * Cleared by the first layout that finds slot views, so that layout positions them once.
     * setOffset also rebinds while it is still set.
     */
    private boolean firstLayout = true;

    private Spring pageAnimator;

    /**
     * Maps each page type to views taken out of a slot. These views stay in the container,
     * invisible, until obtainView reuses them.
     */
    private final Map<Integer, Stack<View>> recycledViews = new HashMap<>();
    /**
     * Field initializers run after the super constructor, so getContext() is already available
     * here.
     */
    private final android.support.v4.view.GestureDetectorCompat gestureDetector =
            new android.support.v4.view.GestureDetectorCompat(getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {

                    final boolean isHorizontalFling = Math.abs(velocityX) > Math.abs(velocityY);

                    if (!animating && isHorizontalFling) {
                        float vx = velocityX / 1000; // velocity in px per millisecond

                        // A slow fling is raised to minFlingVelocity and keeps its sign;
                        // settleAfterFling only reads the sign.
                        if (Math.abs(vx) < minFlingVelocity) {
                            vx = vx < 0 ? -minFlingVelocity : minFlingVelocity;
                        }

                        settleAfterFling(vx);
                    }

                    return super.onFling(e1, e2, velocityX, velocityY);
                }
            });

    /**
     * Pixels per millisecond needed to cross one page in the short animation time, so 1080 px over
     * 200 ms gives 5.4.
     */
    private float minFlingVelocity;

    public InfiniteViewPager(final Context context) {
        this(context, null);
    }

    public InfiniteViewPager(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InfiniteViewPager(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.view_inifinite_pager, this, true);

        ButterKnife.bind(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        pageWidth = MeasureSpec.getSize(widthMeasureSpec);
        minFlingVelocity = (float) pageWidth / shortAnimationTime;

        // reset the widths
        for (int i = 0; i < pagesViewGroup.getChildCount(); i++) {
            final View pageChild = pagesViewGroup.getChildAt(i);
            // Every child, including recycled invisible ones, is forced to one page wide before
            // the container is set to three pages.
            pageChild.getLayoutParams().width = pageWidth;
        }

        pagesViewGroup.getLayoutParams().width = pageWidth * 3;

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Positions the pages once, and only after setData has created the slot views.
        if (firstLayout && pageViews[1] != null) {
            positionPages();
            firstLayout = false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        return hasMultiplePages() && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        if (!hasMultiplePages()) {
            // nothing to page through
            return false;
        }

        // The detector sees every event, so a fling can start an animation before the up event is
        // handled below.
        gestureDetector.onTouchEvent(ev);

        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Up and cancel events are consumed here instead of being passed to
                // HorizontalScrollView. Without a running animation, the pager snaps to the
                // nearest page.
                if (!animating) {
                    settle();
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    protected boolean hasMultiplePages() {
        return data.size() > 1;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // do not change scroll position when a child receives focus
    }

    public void setOffset(final int primaryDataIndex, final int secondaryDataIndex, final float percent) {
        // Two pages are adjacent when their indices differ by 1 or by size-1, so with 5 items, 0
        // and 4 count as neighbours across the wrap.
        if (!isAdjacent(primaryDataIndex, secondaryDataIndex) || data.isEmpty()) {
            // not adjacent pages
            return;
        }

        // A zero offset on a new primary index rebinds around it without scrolling. Slot 2 is used
        // unless the last scroll went LEFT.
        if (percent == 0 && (firstLayout || dataIndices[1] != primaryDataIndex)) {
            // don't scroll, but rebind the views
            final int slot = direction != Direction.LEFT ? 2 : 0;
            updateWindow(slot, primaryDataIndex);
            positionPages();
        } else {
            // Otherwise scrolls from the centre page by a fraction of the width: width 1000 and
            // percent 0.25 scroll to 1250, and negative percents move left.
            final int pixelOffset = (int) (percent * getWidth());
            scrollTo(pageWidth + pixelOffset, 0);
        }

    }

    private boolean isAdjacent(final int primaryDataIndex, final int secondaryDataIndex) {
        final int difference = Math.abs(primaryDataIndex - secondaryDataIndex);
        return difference == 1 || difference == data.size() - 1;
    }

    private int getScrollSlot(final int dataIndex, final int currentIndex) {
        // Slot 0 means the target lies before the current item and slot 2 means after, with the
        // wrap counted as one step. With 5 items, moving from 3 to 1 gives 0, from 4 to 0 gives 2,
        // and from 0 to 4 gives 0.
        if ((currentIndex == 0 && dataIndex == data.size() - 1) ||
                (!(currentIndex == data.size() - 1 && dataIndex == 0) &&
                dataIndex <= currentIndex)) {
                return 0;
        }
        return 2;
    }

    protected abstract int getPageType(final int dataIndex);

    private void settleAfterFling(final float velocityX) {
        int dataIndex, scrollSlot;
        final int dataIndexOnLeftOfCurrent = getCurrentDataIndex();

        // A negative velocity is a leftward finger move, which reveals the next page in slot 2.
        // Both neighbours are already bound in their slots, so the slots are kept.
        if (velocityX < 0) {
            // snap to next
            dataIndex = nextIndex(dataIndexOnLeftOfCurrent);
            scrollSlot = 2;
        } else {
            // snap to previous
            dataIndex = previousIndex(dataIndexOnLeftOfCurrent);
            scrollSlot = 0;
        }

        animateToPage(scrollSlot, dataIndex, true);
    }

    /*
        Based on their scroll position, move the three views + bindings
        to the next logical position to match where they are being scrolled to.
     */
    private void settle() {
        // Integer division, so pageWidth must be nonzero here.
        final float scroll = getScrollX() / pageWidth;
        final int primaryDataIndex = getCurrentDataIndex();

        // Equals round(scrollX / pageWidth). With pageWidth 1000, scrollX 1600 gives 1.6, which
        // rounds to slot 2 and the next item. 1400 rounds to 1 and animates back to the same item.
        final int offsetSlot =
                Math.round(scroll + ((float) (getScrollX() % pageWidth)) / pageWidth);

        int newDataIndex = primaryDataIndex;

        if (offsetSlot == 0) {
            newDataIndex = previousIndex(primaryDataIndex);
        } else if (offsetSlot == 2) {
            newDataIndex = nextIndex(primaryDataIndex);
        }

        animateToPage(offsetSlot, newDataIndex, true);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        int difference = l - oldl;

        boolean moved = Math.abs(difference) > 0;

        if (data.isEmpty() || !moved) {
            return;
        }

        direction = difference > 0 ? Direction.RIGHT : Direction.LEFT;

        // a value in the range -1 to 1
        final float offset = (float) (l - pageWidth) / pageWidth;
        int fromDataIndex, toDataIndex;

        if (offset >= 0) {
            // right
            fromDataIndex = dataIndices[1];
            toDataIndex = dataIndices[2];
        } else {
            // left
            fromDataIndex = dataIndices[0];
            toDataIndex = dataIndices[1];
        }

        onPageScrolled(fromDataIndex, toDataIndex, offset);

        // Selection fires only when the scroll lands exactly on the centre page.
        if (l == pageWidth) {
            onPageSelected(data.get(dataIndices[1]));
        }
    }

    protected abstract void onPageScrolled(final int fromDataIndex, final int toDataIndex, final float offset);

    protected abstract void onPageViewAdded(final View view);

    // called when we arrive at the page
    protected abstract void onPageSelected(final DataType data);

    public void setData(final List<DataType> collections) {
        setDataAt(collections, 0);
    }

    public void setDataAt(final List<DataType> collections, final int index) {
        // Clears old data and marks existing views unbound, then builds three fresh views around
        // index. For a non-empty list, index must be a valid position, since binding reads the
        // data there.
        collectPages();
        data.addAll(collections);
        recycledViews.clear();
        populatePages(index);
        updateWindow(1, index);
        positionPages();
    }

    private void populatePages(final int index) {
        // Removes children from the end so the remaining indices stay valid, and forgets each
        // view's binding.
        for (int i = pagesViewGroup.getChildCount() - 1; i >= 0; i--) {
            viewIndices.remove(pagesViewGroup.getChildAt(i));
            pagesViewGroup.removeViewAt(i);
        }

        // Starts one before index so the slots hold the previous, current and next items. With 4
        // items and index 0 they are 3, 0, 1; with one item they are 0, 0, 0.
        int dataIndex = previousIndex(index);

        for (int i = 0; i < pageViews.length; i++) {
            final View pageView = createView(getPageType(dataIndex));

            addPageView(pageView);

            pageViews[i] = pageView;
            dataIndices[i] = dataIndex;

            dataIndex = nextIndex(dataIndex);
        }
    }

    private void collectPages() {
        data.clear();
        Arrays.fill(dataIndices, INVALID_INDEX);

        // Reuses the current children as slots and marks each one unbound with INVALID_INDEX, so
        // the next bindPage rebinds it.
        for (int i = 0; i < Math.min(pagesViewGroup.getChildCount(), pageViews.length); i++) {
            final View child = pagesViewGroup.getChildAt(i);
            pageViews[i] = child;
            viewIndices.put(pageViews[i], dataIndices[i]);
        }
    }

    public void showNext() {
        if (!animating) {
            final int dataIndex = nextIndex(getCurrentDataIndex());
            selectData(dataIndex);
        }
    }

    public void showPrevious() {
        if (!animating) {
            final int dataIndex = previousIndex(getCurrentDataIndex());
            selectData(dataIndex);
        }
    }

    protected abstract View createView(final int viewType);

    public ViewType getCurrentView() {
        return (ViewType) pageViews[1];
    }

    protected abstract void onViewShown(final View view);

    protected abstract void onViewHidden(final View view);

    public DataType getCurrentData() {
        return data.get(getCurrentDataIndex());
    }

    private int getCurrentDataIndex() {
        return dataIndices[1];
    }

    public void selectData(final int dataIndex) {
        final int currentIndex = getCurrentDataIndex();

        if (dataIndex == currentIndex) {
            return;
        }

        // For a non-adjacent target, the slot being scrolled to is rebound first, so a jump
        // animates like a one-page move. With 5 items, moving from 0 to 3 gives slot 2, which is
        // rebound to item 3.
        animateToPage(getScrollSlot(dataIndex, currentIndex),
                dataIndex,
                isAdjacent(dataIndex, currentIndex));
    }

    public int getDataCount() {
        return data.size();
    }

    protected List<DataType> getData() {
        return data;
    }

    /*
        scrollSlot  - what view in the views array to scroll to
        dataIndex   - the index of the data for the next views
        keepSlots   - if true, scroll the views by smooth scroll
                      but keep the same data in the same slot.
                      if false, also swap out the view in that slot
                      and bind the new data to it before animating.
     */
    private void animateToPage(final int scrollSlot, final int dataIndex, final boolean keepSlots) {
        ViewUtils.runWithView(this, view -> {
            final int x = scrollXForPage(scrollSlot);

            // Only one spring drives the scroll at a time; any running spring is destroyed and the
            // new one starts from the current scroll.
            if (pageAnimator != null) {
                pageAnimator.destroy();
            }

            final int startX = getScrollX();

            pageAnimator = animatorFactory.createSpring();
            animating = true;
            // Clamping stops the spring at its end value, so the mapped position reaches x without
            // overshooting.
            pageAnimator.setOvershootClampingEnabled(true);
            pageAnimator.addListener(new SimpleSpringListener() {
                @Override
                public void onSpringUpdate(Spring animator) {
                    // Maps spring progress from 0 to 1 linearly onto the range startX to x.
                    final double newX = SpringUtil.mapValueFromRangeToRange(animator.getCurrentValue(), 0, 1, startX, x);

                    // Once the target is reached, the window rotates so the reached page becomes
                    // the centre slot, and the scroll returns to the middle page.
                    if (newX == x) {
                        // finished animation, rebind the views
                        updateWindow(scrollSlot, dataIndex);
                        positionPages();
                        animating = false;
                    } else {
                        // scroll smoothly
                        scrollTo((int) newX, 0);
                    }
                }
            });

            // For a jump, the target slot's view is swapped if its page type differs, then given
            // the new data before scrolling.
            if (!keepSlots) {
                refreshSlot(scrollSlot, dataIndex);
                dataIndices[scrollSlot] = dataIndex;
                bindPage(scrollSlot, dataIndex);
            }

            pageAnimator.setEndValue(1);
            return Unit.INSTANCE;
        });
    }

    protected abstract void bindView(final ViewType view, final DataType data);

    /**
     * Slots 0, 1 and 2 map to scroll positions 0, pageWidth and 2 × pageWidth.
     */
    private int scrollXForPage(final int index) {
        return index * pageWidth;
    }

    private void updateWindow(final int offset, final int index) {
        // Reaching slot 0 rotates the views right and reaching slot 2 rotates them left. Either
        // way, the view that left the screen comes back on the other side.
        if (offset == 0) {
            shiftWindowRight(index);
        } else if (offset == 2) {
            shiftWindowLeft(index);
        }

        dataIndices[0] = previousIndex(index);
        dataIndices[1] = index;
        dataIndices[2] = nextIndex(index);

        // bindPage skips views that already hold their data, so after a one-page move only the
        // wrapped view is rebound. With 5 items, [1,2,3] moved to slot 2 becomes [2,3,4], and only
        // the new right view binds item 4.
        for (int i = 0; i < pageViews.length; i++) {
            bindPage(i, dataIndices[i]);
        }
    }

   /**
    * Rotates one step, so [a, b, c] becomes [b, c, a]; shiftViewsRight does the reverse, giving
    * [c, a, b].
    */
   private void shiftViewsLeft(View[] array) {
        if (array.length > 1) {
            View head = array[0];
            System.arraycopy(array, 1, array, 0, array.length - 1);
            array[array.length - 1] = head;
        }
    }

    private void shiftViewsRight(View[] array) {
        if (array.length > 1) {
            View tail = array[array.length - 1];
            System.arraycopy(array, 0, array, 1, array.length - 1);
            array[0] = tail;
        }
    }

    /*
        If the type of the view in the slot we are refreshing
        doesn't match up with the type wanting to go into that
        slot... replace this view with one of the correct type.

        Called before animating to a page.
     */
    private void refreshSlot(final int dataIndex, final int slot) {
        // Compares the page type of the data at position dataIndex of dataIndices with the type of
        // slot, which animateToPage passes as the target data index. Only a mismatch swaps the
        // view.
        if (getPageType(this.dataIndices[dataIndex]) == getPageType(slot)) {
            // same view needs to go in next slot
            return;
        }

        swapPageView(getPageType(slot), getPageType(this.dataIndices[dataIndex]), dataIndex);
    }

    private void swapPageView(final int newViewType, final int oldViewType, final int index) {
        // The old view is recycled under its old type, hidden and removed from viewIndices, so
        // whichever slot reuses it later rebinds it.
        recycleView(pageViews[index], oldViewType);

        pageViews[index].setVisibility(View.INVISIBLE);
        onViewHidden(pageViews[index]);
        viewIndices.remove(pageViews[index]);

        // A recycled view is reused as it is; a newly created one is also added to the container.
        final View pageView = obtainView(newViewType);
        pageView.setVisibility(View.VISIBLE);
        onViewShown(pageView);
        pageViews[index] = pageView;
    }

    private void shiftWindowLeft(final int primaryDataIndex) {
        // Types are read before rotating, while dataIndices still holds the old window.
        final int newRightViewType = getPageType(nextIndex(this.dataIndices[2]));
        final int oldLeftViewType = getPageType(this.dataIndices[0]);
        shiftViewsLeft(pageViews);

        // The old left view wraps around to slot 2 and is replaced only if the entering right item
        // needs another type.
        if (oldLeftViewType != newRightViewType) {
            swapPageView(newRightViewType, oldLeftViewType, 2);
        }

        final int currentCenterViewType = getPageType(this.dataIndices[1]);
        final int newLeftViewType = getPageType(previousIndex(primaryDataIndex));

        // The old centre view becomes the left one. Its data is normally the new previous item,
        // but after a jump it may not be, so a type mismatch swaps it as well.
        if (currentCenterViewType != newLeftViewType) {
            swapPageView(newLeftViewType, getPageType(this.dataIndices[1]), 0);
        }
    }

    private void shiftWindowRight(final int primaryPageIndex) {
        final int newLeftViewType = getPageType(previousIndex(this.dataIndices[0]));
        final int oldRightViewType = getPageType(this.dataIndices[2]);

        shiftViewsRight(pageViews);

        // Mirrors shiftWindowLeft: the old right view wraps around to slot 0, and the old centre
        // view becomes the right one.
        if (oldRightViewType != newLeftViewType) {
            swapPageView(newLeftViewType, oldRightViewType, 0);
        }

        final int currentCenterViewType = getPageType(this.dataIndices[1]);
        final int newRightViewType = getPageType(nextIndex(primaryPageIndex));

        if (currentCenterViewType != newRightViewType) {
            swapPageView(newRightViewType, getPageType(this.dataIndices[1]), 2);
        }
    }

    private void addPageView(final View pageView) {
        final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, -1);
        pagesViewGroup.addView(pageView, params);

        onPageViewAdded(pageView);
    }

    private Stack<View> getRecycleStack(final int itemType) {
        if (!recycledViews.containsKey(itemType)) {
            recycledViews.put(itemType, new Stack<View>());
        }

        return recycledViews.get(itemType);
    }

    private void recycleView(final View view, final int viewType) {
        if (view != null) {
            final Stack<View> recycleStack = getRecycleStack(viewType);
            recycleStack.push(view);
        }
    }

    private View obtainView(final int itemType) {
        final Stack<View> recycleStack = getRecycleStack(itemType);

        if (recycleStack.empty()) {
            final View view = createView(itemType);
            addPageView(view);
            return view;
        } else {
            return recycleStack.pop();
        }
    }

    private void bindPage(final int pageIndex, final int viewIndex) {
        final View page = pageViews[pageIndex];

        // Views never seen before get INVALID_INDEX, so they are bound on first use.
        if (!viewIndices.containsKey(page)) {
            viewIndices.put(page, INVALID_INDEX);
        }

        // Compares against the data index the view last showed, so unchanged slots skip bindView.
        if (!data.isEmpty() && viewIndices.get(page) != viewIndex) {
            timber.log.Timber.d("Bind Data %d %d instance %s", pageIndex, viewIndex, this);

            viewIndices.put(page, viewIndex);
            bindView((ViewType) pageViews[pageIndex], data.get(viewIndex));
        }
    }

    private void positionPages() {
        // Offsets the slot views by whole pages for slots 0, 1 and 2.
        pageViews[0].setTranslationX(0);
        pageViews[1].setTranslationX(pageWidth);
        pageViews[2].setTranslationX(pageWidth * 2);

        // If the view is already centred, the selection is reported directly. Otherwise, scrolling
        // to the centre lets onScrollChanged report it.
        if (pageWidth > 0 && getScrollX() == pageWidth && !data.isEmpty()) {
            onPageSelected(data.get(dataIndices[1]));
        } else {
            scrollTo(pageWidth, 0);
        }
    }

    private int previousIndex(final int index) {
        final int newIndex = index - 1;
        // Wraps 0 around to the last index; with no data it returns -1.
        return newIndex < 0 ? data.size() - 1 : newIndex;
    }

    private int nextIndex(final int index) {
        // Wraps the last index around to 0 and returns 0 for empty data, avoiding a modulo by
        // zero.
        return data.isEmpty() ? 0 : (index + 1) % data.size();
    }

    protected DataType getDataAt(final int dataIndex) {
        return data.get(dataIndex);
    }

    protected View[] getViews() {
        return pageViews;
    }

}

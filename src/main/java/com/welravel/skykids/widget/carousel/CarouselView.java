/*
 * A RecyclerView that shows its items as an endless, snapping carousel. setInitialPosition creates
 * and installs the CarouselLayoutManager, which works with CarouselScroller and reads this view's
 * package fields: the two item widths, the measures provider, the transformer, the listener and
 * the enabled flag. Scrolling state is published through a behavior subject, and the carousel
 * snaps to the nearest item each time scrolling goes idle. Accessibility focus moves the focused
 * item to the centre, vertical swipes under touch exploration step one item, and a finger move
 * cancels a running snap.
 */
package com.welravel.skykids.widget.carousel;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public class CarouselView extends RecyclerView {

    CarouselLayoutManager layoutManager;
    int centreItemWidth;
    int minimumItemWidth;
    Transformer transformer;
    float touchStartY;
    private AccessibilityManager accessibilityManager;
    /**
     * The default measures give every item minimumItemWidth, the centre item included, so each
     * step is exactly that width.
     */
    private final MeasuresProvider defaultMeasuresProvider = new MeasuresProvider() {
        @Override
        public int centreOffsetFor(View view, int leftOffset) {
            return leftOffset + minimumItemWidth;
        }

        @Override
        public int leftOffsetFor(View view, int rightOffset) {
            return rightOffset + minimumItemWidth;
        }

        @Override
        public int rightOffsetFor(View view, int leftOffset) {
            return leftOffset - minimumItemWidth;
        }

        @Override
        public int leftSnapOffset(final int leftMost) {
            int leftSnapOffset;
            // Steps left from the centre item's left edge by whole item widths until it falls
            // below this view's left. With 390, width 200 and getLeft() 0 it returns -10, so
            // rightSnapOffset returns 190.
            for (leftSnapOffset = leftMost; leftSnapOffset >= getLeft(); leftSnapOffset -= minimumItemWidth);
            return leftSnapOffset;
        }

        @Override
        public int rightSnapOffset(int leftMost) {
            return leftSnapOffset(leftMost) + minimumItemWidth;
        }
    };
    /**
     * Default listener, so the layout manager can call the callbacks without null checks.
     */
    private final CarouselListener noOpListener = new CarouselListener() {
        @Override
        public void onFirstViewCentred(View view) {
        }

        @Override
        public void onViewCentred(View view) {
        }

        @Override
        public void onCentreViewClicked(View view) {

        }
    };
    /**
     * Starts false so new subscribers get the current state at once; the layout manager reads
     * getValue to ignore centre taps mid-scroll.
     */
    final BehaviorSubject<Boolean> scrollingSubject = BehaviorSubject.<Boolean>create(false);
    MeasuresProvider measuresProvider = defaultMeasuresProvider;
    CarouselListener carouselListener = noOpListener;
    boolean carouselEnabled = true;


    public CarouselView(final Context context) {
        super(context);
        init();
    }

    public CarouselView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    private void init() {
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
                // State 0 is SCROLL_STATE_IDLE, so every scroll that settles is followed by a snap
                // to the nearest item; this needs setInitialPosition to have run.
                if (newState == 0)
                    layoutManager.animateToPosition(0);
            }
        });

        accessibilityManager = (AccessibilityManager) getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
    }


    public void setInitialPosition(final int initialPosition) {
        // Call this only once the view has a parent, because the layout manager measures
        // carousel.getParent() in its constructor. Set the centre item width first so the initial
        // centre bounds use it.
        layoutManager = new CarouselLayoutManager(this, initialPosition);
        setLayoutManager(layoutManager);
    }

    public void setCentreItemWidth(final int width) {
        centreItemWidth = width;
    }

    public void setMinimumItemWidth(final int width) {
        minimumItemWidth = width;
    }

    public Observable<Boolean> observeScrolling() {
        return scrollingSubject;
    }

    /** The scrolling state under the name the avatar customisation screen reads it by. */
    public Observable<Boolean> scrollingChanges() {
        return observeScrolling();
    }

    /** The adapter position of a child view. */
    public int positionOf(final View child) {
        return getChildAdapterPosition(child);
    }

    public void setMeasuresProvider(final MeasuresProvider measuresProvider) {
        this.measuresProvider = measuresProvider;
    }

    public void setTransformer(final Transformer transformer) {
        this.transformer = transformer;
    }

    public void setCarouselListener(final CarouselListener carouselListener) {
        this.carouselListener = carouselListener;
    }


    public void setCarouselEnabled(final boolean state) {
        carouselEnabled = state;
    }


    public int getCentreItemLeft() {
        // Reflects the last layout and needs setInitialPosition to have run.
        return layoutManager.centreLeft;
    }

    public int getCentreItemRight() {
        return layoutManager.centreRight;
    }

    public MeasuresProvider getMeasuresProvider() {
        return measuresProvider;
    }


    /**
     * Snaps a child view that receives accessibility focus into the centre of the carousel.
     */
    @Override
    public boolean onRequestSendAccessibilityEvent(View child, AccessibilityEvent event) {
        if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) {
            int positionOffset = layoutManager.offsetFromCentre(child);
            layoutManager.animateToPosition(positionOffset);

        }
        return super.onRequestSendAccessibilityEvent(child, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (accessibilityManager.isTouchExplorationEnabled()) {
            // Under touch exploration, a vertical swipe of more than 10 px, judged on release,
            // steps one item: an upward swipe animates to +1 and a downward one to -1.
            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchStartY = e.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    if (touchStartY - e.getY() > 10) {
                        layoutManager.animateToPosition(1);
                    } else if (touchStartY - e.getY() < -10) {
                        layoutManager.animateToPosition(-1);
                    }
                    break;
                default:
                    break;
            }
        } else {
            // Without touch exploration, a finger move stops a running snap so the drag is not
            // fought by the spring.
            if(e.getAction() == MotionEvent.ACTION_MOVE) {

                if(layoutManager != null) {
                    if(layoutManager.scrolling) {
                        layoutManager.cancelAnimation();
                    }
                }
            }
        }
        return super.onTouchEvent(e);
    }

    /**
     * onFirstViewCentred fires for the first view found centred and onViewCentred for each later
     * change. onCentreViewClicked fires for taps on the centred view while not scrolling.
     */
    public interface CarouselListener {
        void onCentreViewClicked(View view);

        void onFirstViewCentred(View view);

        void onViewCentred(View view);
    }
}

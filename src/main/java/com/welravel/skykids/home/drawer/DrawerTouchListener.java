/*
 * Turns touch gestures on a view into movement of a rebound Spring that positions a pull-down
 * drawer, and publishes the result as Rx streams. A gesture detector handles taps (toggle),
 * scrolls (move the spring's end value with the finger) and flings (open or close above a speed
 * threshold), and lifting the finger mid-drag snaps to the nearer end. Spring updates feed the
 * offset stream, and spring rest events copy the target state into the settled-state stream. open,
 * close and toggle do nothing until attachDrawerView supplies a spring, and setDrawerHeight sets
 * both the open position and the fling threshold.
 */
package com.welravel.skykids.home.drawer;

import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringListener;

import rx.Observable;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;

public class DrawerTouchListener implements View.OnTouchListener {

    // emits the drawer's current offset relative to its fully open position
    private final PublishSubject<Integer> offsetSubject = PublishSubject.create();
    /**
     * Target state: set at once by open, close and the start of a drag, before the spring has
     * finished moving; starts CLOSED.
     */
    private final BehaviorSubject<DrawerState> stateSubject = BehaviorSubject.create(DrawerState.CLOSED);
    /**
     * Changes only when the spring comes to rest, so subscribers see the state the drawer actually
     * settled in.
     */
    private final BehaviorSubject<DrawerState> settledStateSubject = BehaviorSubject.create(DrawerState.CLOSED);

    private final GestureDetectorCompat gestureDetector;
    private final float animationDurationSeconds;

    private final SpringListener positionListener = new SimpleSpringListener() {
        @Override
        public void onSpringUpdate(Spring spring) {
            // The spring value runs from 0 (closed) to drawerHeight (open), so this emits
            // -drawerHeight when closed and 0 when open; e.g. height 600 at value 150 emits -450.
            offsetSubject.onNext((int) spring.getCurrentValue() - drawerHeight);
        }

        @Override
        public void onSpringAtRest(Spring spring) {
            settledStateSubject.onNext(stateSubject.getValue());
        }
    };

    public enum DrawerState {
        DRAGGING,
        OPEN,
        CLOSED
    }

    private Spring drawerView;
    /**
     * Stays -1 until setDrawerHeight is called.
     */
    private int drawerHeight = -1;

    // fling velocity threshold is calculated as (drawerHeight / animShortTimeSeconds)
    // this is the speed the drawer would need to move to traverse its own height
    // within the short animation time.
    private float flingVelocityThreshold;

    public DrawerTouchListener(Context context) {

        // config_shortAnimTime is in milliseconds; e.g. 200 becomes 0.2 seconds.
        this.animationDurationSeconds = context.getResources().getInteger(android.R.integer.config_shortAnimTime) / 1000f;
        gestureDetector = new GestureDetectorCompat(context, new GestureDetector.SimpleOnGestureListener() {
            public double startOffset;

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // DRAGGING and OPEN both count as not closed, so a tap in either state closes.
                toggle();
                return super.onSingleTapUp(e);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

                // The first scroll event of a drag records where the spring was, so later events
                // move it relative to that point instead of jumping to the finger.
                if (stateSubject.getValue() != DrawerState.DRAGGING) {
                    startOffset = drawerView.getCurrentValue();
                    stateSubject.onNext(DrawerState.DRAGGING);
                }

                // Total distance since the gesture began, not the per-event delta, which is why it
                // is added to the fixed startOffset.
                int newOffset = (int) (e2.getRawY() - e1.getRawY());
                if (drawerView != null) {
                    drawerView.setEndValue(startOffset + newOffset);
                }
                return super.onScroll(e1, e2, distanceX, distanceY);
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

                float startPositionY = e1.getRawY();
                float endPositionY = e2.getRawY();
                boolean scrollDownInChannels = startPositionY < endPositionY;
                boolean flingDown = velocityY > 0;

                float velocity = Math.abs(velocityY);
                if (drawerView != null) {
                    // The spring always takes the fling velocity, even when the fling is too slow
                    // or points the wrong way to open or close.
                    drawerView.setVelocity(velocityY);

                    // Counts only when the fling points the same way the finger travelled and
                    // exceeds the threshold; otherwise onTouch's release logic decides.
                    if (scrollDownInChannels == flingDown && velocity > flingVelocityThreshold) {
                        if (velocityY > 0) {
                            open();
                        } else {
                            close();
                        }
                    }
                }

                return super.onFling(e1, e2, velocityX, velocityY);
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The detector runs first, so a qualifying fling has already set OPEN or CLOSED and skips
        // the half-way snap below.
        gestureDetector.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (stateSubject.getValue() == DrawerState.DRAGGING) {
                // Snap to the nearer end: e.g. height 600 with value 350 is above 300, so it
                // opens.
                if (drawerView.getCurrentValue() > (drawerHeight / 2)) {
                    open();
                } else {
                    close();
                }
            }
        }
        // Consumes every event so the view keeps receiving the whole gesture.
        return true;
    }

    public void close() {
        if (drawerView != null) {
            drawerView.setEndValue(0.0);
            stateSubject.onNext(DrawerState.CLOSED);
        }
    }

    public void open() {
        if (drawerView != null) {
            drawerView.setEndValue((double) drawerHeight);
            stateSubject.onNext(DrawerState.OPEN);
        }
    }

    public void toggle() {
        if (stateSubject.getValue() == DrawerState.CLOSED) {
            open();
        } else {
            close();
        }
    }

    public void setDrawerHeight(int drawerHeight) {
        this.drawerHeight = drawerHeight;

        if (drawerView != null) {
            // Re-emits the offset against the new height from the spring's current value; without
            // a spring, reports the fully closed offset.
            positionListener.onSpringUpdate(drawerView);
        } else {
            offsetSubject.onNext(-drawerHeight);
        }

        // Gesture velocities are in pixels per second; e.g. height 600 over 0.2 seconds gives
        // 3000.
        flingVelocityThreshold = drawerHeight / animationDurationSeconds;
    }

    public DrawerState getState() {
        return stateSubject.getValue();
    }

    public Observable<DrawerState> stateObservable() {
        return stateSubject.asObservable();
    }

    public Observable<DrawerState> settledStateObservable() {
        return settledStateSubject.asObservable();
    }

    public Observable<Integer> offsetObservable() {
        // A PublishSubject, so a late subscriber gets nothing until the next spring update or
        // height change.
        return offsetSubject;
    }

    public void attachDrawerView(Spring drawerView) {
        this.drawerView = drawerView;
        // Speeds below 1.0 count toward rest, which is what lets onSpringAtRest fire and the
        // settled state update.
        drawerView.setRestSpeedThreshold(1.0);
        drawerView.addListener(positionListener);
    }
}

/*
 * Declares scroll hooks: a listener for x and y deltas, its setter, and start and end
 * notifications.
 */
package com.welravel.skykids.util;

public interface ScrollCallbacks {

    interface OnScrollListener {
        void onScroll(float deltaX, float deltaY);
    }

    void setScrollListener(OnScrollListener scrollListener);
    void onScrollStart();
    void onScrollEnd();
}

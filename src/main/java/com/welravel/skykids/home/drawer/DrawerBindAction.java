package com.welravel.skykids.home.drawer;

import com.facebook.rebound.Spring;

import rx.functions.Action1;

/**
 * Adapter that attaches each emitted spring to the touch listener. The item must be an Spring, or the
 * cast throws.
 */
final class DrawerBindAction implements Action1 {
    private final DrawerTouchListener touchListener;

    private DrawerBindAction(DrawerTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    static Action1 create(DrawerTouchListener touchListener) {
        return new DrawerBindAction(touchListener);
    }

    @Override
    public void call(Object bind) {
        touchListener.attachDrawerView((Spring) bind);
    }
}

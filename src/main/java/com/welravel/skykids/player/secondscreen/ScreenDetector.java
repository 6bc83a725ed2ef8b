/*
 * Shared start/stop bookkeeping and a replaying boolean state for each second-screen detector. The
 * state starts false, and a new subscriber at once receives the latest value. stop resets the
 * state to false and allows a fresh start.
 */
package com.welravel.skykids.player.secondscreen;

import com.welravel.skykids.util.Preconditions;

public abstract class ScreenDetector implements ScreenDetectorAggregator.Detector {

    private final rx.subjects.BehaviorSubject<Boolean> state = rx.subjects.BehaviorSubject.create(false);
    private boolean started;

    @Override
    public void start() {
        Preconditions.checkArgument(!started, "should not start a screen detector twice");
        started = true;
    }

    @Override
    public void stop() {
        started = false;
        state.onNext(false);
    }

    @Override
    public rx.Observable<Boolean> observe() {
        return state;
    }

    protected void setState(boolean isOn) {
        state.onNext(isOn);
    }
}

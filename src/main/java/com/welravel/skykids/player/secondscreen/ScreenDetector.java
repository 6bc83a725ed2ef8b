package com.welravel.skykids.player.secondscreen;

import com.welravel.skykids.util.Preconditions;

/**
 * Holds an on/off state that starts false. stop resets it to false.
 */
public abstract class ScreenDetector implements ScreenDetectorAggregator.Detector {

    private final f.i.a_2<Boolean> state = f.i.a_2.e(false);
    private boolean started;

    @Override
    public void start() {
        // Throws when already started. stop clears the flag, so a restart is allowed.
        Preconditions.checkArgument(!started, "should not start a screen detector twice");
        started = true;
    }

    @Override
    public void stop() {
        started = false;
        state.a(false);
    }

    @Override
    public f.d_2<Boolean> observe() {
        return state;
    }

    protected void setState(boolean isOn) {
        state.a(isOn);
    }
}

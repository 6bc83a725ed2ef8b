/*
 * Forwards each value from the player visibility stream, cast to boolean, to HomeState.setVisible.
 */
package com.welravel.skykids.home;

import rx.functions.Action1;

final class SetMutedAction implements Action1 {
    private final HomeState state;

    private SetMutedAction(HomeState state) {
        this.state = state;
    }

    static Action1<Boolean> create(HomeState state) {
        return new SetMutedAction(state);
    }

    @Override
    public void call(Object visible) {
        state.setVisible((boolean) visible);
    }
}

package com.d.a.a.c;

import com.d.a.a.a_2;
import com.d.a.a.b.Condition;
import com.d.a.a.d.BaseTransition;

/**
 * A transition which sets the state to a fixed target state.
 */
public class SetStateTransition<S, T> extends BaseTransition<S, T> {

    private final S targetState;

    public SetStateTransition(T trigger, S targetState, Condition guard) {
        super(trigger, guard);
        this.targetState = targetState;
    }

    /**
     * Ignores the current state and the arguments, hands over targetState, and always reports that
     * it fired.
     */
    @Override
    public boolean fire(S ignored, Object[] args, a_2<S> target) {
        target.a(targetState);
        return true;
    }
}

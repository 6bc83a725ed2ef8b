/*
 * A transition that never changes state: fire ignores its inputs, never calls the responder and
 * returns false, so the caller sees it as not fired.
 */
package com.d.a.a.d;

import com.d.a.a.a_2;
import com.d.a.a.b.Condition;

/**
 * Transition which does nothing.
 */
public class RejectingTransition<TState, TTrigger> extends BaseTransition<TState, TTrigger> {

    public RejectingTransition(TTrigger trigger, Condition guard) {
        super(trigger, guard);
    }

    @Override
    public boolean fire(TState ignored, Object[] args, a_2<TState> target) {
        return false;
    }
}

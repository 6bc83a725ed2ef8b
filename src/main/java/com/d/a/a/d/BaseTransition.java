package com.d.a.a.d;

import com.d.a.a.a_2;
import com.d.a.a.b.Condition;

/**
 * Base for transitions bound to one trigger and gated by a guard condition.
 */
abstract public class BaseTransition<S, T> {

    private final Condition guard;
    private final T trigger;

    /**
     * @param trigger the trigger of this transition
     * @param guard   the guard condition, evaluated by {@link #checkGuard()}
     */
    protected BaseTransition(T trigger, Condition guard) {
        this.trigger = trigger;
        // guard must be non-null, because checkGuard calls it without a check.
        this.guard = guard;
    }

    public T getTrigger() {
        return trigger;
    }

    /**
     * Evaluates the guard anew on every call; nothing is cached.
     */
    public boolean checkGuard() {
        return this.guard.test();
    }

    /**
     * Fires the transition. A new state is handed over through {@link a_2#a(Object)}.
     *
     * @param fromState the current state
     * @param args      the trigger arguments
     * @param responder receives the next state
     * @return whether the transition fired
     */
    public abstract boolean fire(S fromState, Object[] args, a_2<S> responder);
}

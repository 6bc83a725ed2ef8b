/*
 * Stores the declared argument types and checks trigger arguments against them through a_2.a.
 */
package com.d.a.a.d;

import com.d.a.a.a.a_2;

public abstract class TriggerWithArgs<TState, TTrigger> {

    private Class<?>[] argumentTypes;

    protected TriggerWithArgs(Class<?>... argumentTypes) {
        this.argumentTypes = argumentTypes;
    }

    public void validateArguments(Object[] args) {
        // This assert only runs when the JVM has assertions enabled.
        assert args != null : "args is null";
        a_2.a(args, argumentTypes);
    }
}

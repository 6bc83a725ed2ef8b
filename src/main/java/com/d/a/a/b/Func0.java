package com.d.a.a.b;

/**
 * Supplier of a value of type R, taking no arguments.
 */
public interface Func0<R> {

    /**
     * Call the object's action and return the value.
     *
     * @return
     *          the return value
     */
    R call();
}

package com.d.a.a.b;

/**
 * Represents an action which is used to pass a single argument to an operation without a return value.
 *
 * @param <T>
 *            Type of argument.
 */
public interface Action1<T> {

    /**
     * Call the object's action using the arguments provided.
     *
     * @param t
     *            the first input value of type {@code T}
     */
    void accept(T t);
}

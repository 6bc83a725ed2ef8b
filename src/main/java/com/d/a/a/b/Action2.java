package com.d.a.a.b;

/**
 * Represents an action which is used to pass two arguments to an operation without a return value.
 *
 * @param <T>
 *            Type of first argument.
 * @param <T1>
 *            Type of second argument.
 */
public interface Action2<T, T1> {

    /**
     * Call the object's action using the arguments provided.
     *
     * @param t  the first input value of type {@code T}
     * @param t1 the second input value of type {@code T1}
     */
    void accept(T t, T1 t1);
}

package com.d.a.a.b;

/**
 * Action with no arguments and no return value.
 */
public interface Action0 {

    /**
     * Call the object's action.
     */
    void run();
}

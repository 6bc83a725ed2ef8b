package com.d.a.a.b;

/**
 * A condition without parameters that returns true or false.
 */
public interface Condition {

    /**
     * Tests if the condition is true.
     */
    boolean test();
}

/*
 * Time source that TimeApi implements, returning the current time in milliseconds.
 */
package com.sky.time;

public interface Clock {
    public long now();
}

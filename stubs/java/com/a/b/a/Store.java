/*
 * Stand-in for the video heartbeat library's store (the in-tree com.a.b copy lacks it): shared
 * state of a plugin pipeline that can be switched on and off and keeps a log.
 */
package com.a.b.a;

public interface Store {
    void enable();

    void disable();

    boolean isEnabled();

    void warn(String tag, String message);
}

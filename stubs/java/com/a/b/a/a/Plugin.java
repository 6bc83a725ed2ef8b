/*
 * Stand-in for the video heartbeat library's plugin type (the in-tree com.a.b copy lacks it): a
 * named part of the pipeline.
 */
package com.a.b.a.a;

public interface Plugin {
    String getName();

    /** Called when the pipeline starts and when it is destroyed. */
    default void setActive(boolean active) {
    }
}

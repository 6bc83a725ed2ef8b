/*
 * Stand-in for the video heartbeat library's listener marker type (the in-tree com.a.b copy
 * lacks it).
 */
package com.a.b.a.a;

public interface Listener {
}

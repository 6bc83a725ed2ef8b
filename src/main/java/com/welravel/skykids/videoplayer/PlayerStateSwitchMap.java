/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package com.welravel.skykids.videoplayer;

public final class PlayerStateSwitchMap {
}

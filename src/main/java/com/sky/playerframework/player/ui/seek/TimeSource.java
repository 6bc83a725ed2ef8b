/*
 * Supplies the current time in milliseconds for restart bound calculations.
 */
package com.sky.playerframework.player.ui.seek;

public interface TimeSource {

  long getTimeMillis();

}

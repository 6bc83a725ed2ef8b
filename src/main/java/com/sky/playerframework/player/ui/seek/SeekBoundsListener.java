/*
 * Receives newly computed SeekBounds; SeekBarController calls it only when bounds change.
 */
package com.sky.playerframework.player.ui.seek;

public interface SeekBoundsListener {
  void onSeekBoundsChanged(SeekBounds newSeekBounds);
}

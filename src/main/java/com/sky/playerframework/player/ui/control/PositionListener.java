package com.sky.playerframework.player.ui.control;

/**
 * Receives user input from a PlayerControl; registered through setPositionListener during init.
 */
public interface PositionListener {
  void onPlayPauseButtonSelected();

  /**
   * Called when seek bar position changed.
   */
  void onSeekBarPositionChange(int newSeekBarValue);
}

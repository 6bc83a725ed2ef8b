package com.sky.playerframework.player.ui.control;

/**
 * UI controls driven by the player UI.
 */
public interface PlayerControl {
  /**
   * Sets the position
   */
  void setPosition(int newPosition);

  /**
   * Set position listener
   */
  void setPositionListener(PositionListener positionListener);

  /**
   * Callers pass the fitScreen flag from init() here.
   */
  void setLive(boolean isLive);

  /**
   * The seek bar max; it is also set to a clamped seek position after a seek outside the bounds.
   */
  void setDuration(int maxProgress);

  void setSeekable(boolean isSeekable);

  /**
   * Gets the seek bar max value
   */
  int getSeekBarMaxValue();

  void setFullScreen(boolean isFullscreen);

  /**
   * Show play button
   */
  void showPlayButton();

  /**
   * Set secondary position
   */
  void setSecondaryProgress(int secondaryPosition);

  /**
   * Show pause button
   */
  void showPauseButton();

  /**
   * Show stop button
   */
  void showStopButton();

  /**
   * Shown instead of the pause button for linear items.
   */
  void showPauseMode();

  void showSeekBar();

  void hideSeekBar();

  /**
   * Shown during linear restart playback when the current position cannot be sought to.
   */
  void showDisabledPlayButton();
}

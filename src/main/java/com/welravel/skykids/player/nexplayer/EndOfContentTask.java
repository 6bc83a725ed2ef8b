/*
 * Wraps one call to the listener's playback-complete callback in a Runnable so that it can be
 * posted to a Handler and run later.
 */
package com.welravel.skykids.player.nexplayer;

final class EndOfContentTask implements Runnable {
  private final PlayerListener listener;

  private EndOfContentTask(PlayerListener listener) {
    this.listener = listener;
  }

  static Runnable create(PlayerListener listener) {
    return new EndOfContentTask(listener);
  }

  @Override
  public void run() {
    listener.onPlaybackComplete();
  }
}

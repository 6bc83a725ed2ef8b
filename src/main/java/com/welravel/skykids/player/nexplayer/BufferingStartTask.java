/*
 * Wraps one call to the listener's buffering-started callback in a Runnable so that it can be
 * posted to a Handler and run later.
 */
package com.welravel.skykids.player.nexplayer;

final class BufferingStartTask implements Runnable {
  private final PlayerListener listener;

  private BufferingStartTask(PlayerListener listener) {
    this.listener = listener;
  }

  static Runnable create(PlayerListener listener) {
    return new BufferingStartTask(listener);
  }

  @Override public void run() {
    listener.onBufferingStarted();
  }
}

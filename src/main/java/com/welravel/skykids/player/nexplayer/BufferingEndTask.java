/*
 * Wraps one call to the listener's buffering-ended callback in a Runnable so that it can be posted
 * to a Handler and run later.
 */
package com.welravel.skykids.player.nexplayer;

final class BufferingEndTask implements Runnable {
  private final PlayerListener listener;

  private BufferingEndTask(PlayerListener listener) {
    this.listener = listener;
  }

  static Runnable create(PlayerListener listener) {
    return new BufferingEndTask(listener);
  }

  @Override public void run() {
    listener.onBufferingEnded();
  }
}

/*
 * Returns a new PlayerUiImpl on each call, typed only as the PlayerUi interface.
 */
package com.sky.playerframework.player.ui;

import com.sky.playerframework.player.ui.control.PlayerUi;
import com.sky.playerframework.player.ui.control.PlayerUiImpl;

public class PlayerUiFactory {
  public static PlayerUi createPlayerUi() {
    return new PlayerUiImpl();
  }
}

/*
 * Contract for a player UI: it collects views to toggle, is initialised with a player, a control,
 * playback params, a country and an app version, then starts, pauses and stops playback and shows
 * its controls.
 */
package com.sky.playerframework.player.ui.control;

import android.view.View;

import com.sky.playerframework.player.coreplayer.api.player.PlayerInterface;
import com.sky.playerframework.player.coreplayer.api.player.PlaybackParams;

public interface PlayerUi {
  void addView(View view);

  void startPlayback(PlaybackParams playbackParams);

  void init(PlayerInterface playerInterface, PlayerControl playerControl, PlaybackParams playbackParams, String country, String appVersion, boolean fitScreen);

  void showControls();

  boolean isPlaying();

  void pausePlayback();

  void stopPlayback();
}

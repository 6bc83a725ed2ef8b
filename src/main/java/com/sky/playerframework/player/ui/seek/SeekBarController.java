/*
 * Listens to player events and feeds the item type, DRM stats and event data into a
 * RestartTracker. From these it recomputes seek bounds: on every DRM callback, but on event data
 * only when the programme boundary changed. When the bounds differ from the stored ones, it keeps
 * the new bounds, updates the play/pause button for linear restart and notifies the
 * SeekBoundsListener. The last playback event is kept only to gate that button update.
 */
package com.sky.playerframework.player.ui.seek;

import android.util.Log;

import com.sky.playerframework.player.coreplayer.EmptyPlayerListener;
import com.sky.playerframework.player.coreplayer.api.player.PlaybackCallback;
import com.sky.playerframework.player.coreplayer.api.player.PlaybackEvent;
import com.sky.playerframework.player.coreplayer.api.player.PlaybackParams;
import com.sky.playerframework.player.coreplayer.common.player.timedevents.EventData;
import com.sky.playerframework.player.ui.control.PlayerControl;

public class SeekBarController extends EmptyPlayerListener {

  private static final String LOG_TAG = "SPF_PLAYERUI " + SeekBarController.class.getSimpleName();

  private RestartTracker restartTracker;
  private PlayerControl playerControl;
  private SeekBoundsListener boundsListener;
  private SeekBounds seekBounds;
  private PlaybackEvent playbackState;

  public SeekBarController(RestartTracker restartTracker, PlayerControl playerControl, SeekBoundsListener boundsListener) {
    this.restartTracker = restartTracker;
    this.playerControl = playerControl;
    this.boundsListener = boundsListener;
  }

  public int getPosition() {
    return restartTracker.getPositionMillis();
  }

  /**
   * Null until the first bounds are applied.
   */
  public SeekBounds getSeekBounds() {
    return seekBounds;
  }

  @Override
  public void onPlaybackParamsChanged(PlaybackParams oldPlaybackParams, PlaybackParams newPlaybackParams) {
    restartTracker.setContentType(newPlaybackParams.getItemType());
  }

  @Override
  public void onDrmCallback(PlaybackCallback stats) {
    restartTracker.setLastEvent(stats);
    updateSeekBounds();
  }

  @Override
  public void onEventData(EventData eD) {
    if (restartTracker.updateWithProgress(eD)) {
      updateSeekBounds();
    }
  }

  @Override
  public void onPlaybackEvent(PlaybackEvent newPlaybackState) {
    playbackState = newPlaybackState;
  }

  /**
   * Nothing is computed until both stats and event data have arrived.
   */
  private void updateSeekBounds() {
    if (restartTracker.hasTrackingData()) {
      applySeekBounds();
    }
  }

  private void applySeekBounds() {
    SeekBounds newSeekBounds = restartTracker.buildSeekBounds();

    // equals with null is false, so the first bounds always apply; bounds equal to the stored ones
    // cause no update or notification.
    if (!newSeekBounds.equals(seekBounds)) {
      seekBounds = newSeekBounds;
      setPauseButtonMode(restartTracker.getLastEvent().getPlayPosition(), newSeekBounds);
      boundsListener.onSeekBoundsChanged(newSeekBounds);
    }
  }

  /**
   * Acts only on linear restart while PLAYING: shows the pause button if canSeekTo accepts the
   * position, otherwise the disabled play button. Other states leave the control unchanged.
   */
  private void setPauseButtonMode(long pluginZeroTime, SeekBounds seekBounds) {
    Log.d(LOG_TAG, "setPauseButtonInCorrectMode() called with: position = [" + pluginZeroTime + "]");
    if (restartTracker.isLinearRestart()) {
      if (playbackState == PlaybackEvent.PLAYING) {
        if (seekBounds.canSeekTo(pluginZeroTime)) {
          Log.d(LOG_TAG, "calling setPlayButtonInPauseMode");
          playerControl.showPauseButton();
        } else {
          Log.d(LOG_TAG, "calling setPlayButtonInPauseDisabledMode");
          playerControl.showDisabledPlayButton();
        }

      }
    }
  }

  public boolean isLinearRestart() {
    return restartTracker.isLinearRestart();
  }
}

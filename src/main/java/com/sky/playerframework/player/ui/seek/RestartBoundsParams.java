/*
 * Snapshots restart timing in milliseconds for SeekBounds.fromRestartParams. It combines the time
 * source's current time, programme start and duration from event data (in seconds, converted
 * here), lead-in and lead-out values, and the buffer end and play position from the latest DRM
 * stats.
 */
package com.sky.playerframework.player.ui.seek;

import com.sky.playerframework.player.coreplayer.api.player.PlaybackCallback;
import com.sky.playerframework.player.coreplayer.common.player.timedevents.EventData;

import java.util.concurrent.TimeUnit;

public class RestartBoundsParams {

  private long mTimeNowMillis;
  private long mAssetDurationMillis;
  private long mAssetStartMillis;
  private long mAssetEndMillis;
  private long mLicenseEndMillis;
  private long mSmoothedBufferEnd;
  private long mPlayPositionInMillis;

  public long getTimeNowMillis() {
    return mTimeNowMillis;
  }

  public long getAssetStartMillis() {
    return mAssetStartMillis;
  }

  public long getAssetEndMillis() {
    return mAssetEndMillis;
  }

  public long getLicenseEndMillis() {
    return mLicenseEndMillis;
  }

  public long getSmoothedBufferEnd() {
    return mSmoothedBufferEnd;
  }

  /**
   * Example: start 1000 s, duration 600 s, lead-in 60000, lead-out 120000 give asset duration
   * 780000, asset start 940000, asset end 1600000 and license end 2380000. Asset end adds no
   * lead-out.
   */
  public RestartBoundsParams(long leadInMillis,
                             long leadOutMillis,
                             TimeSource timeSource,
                             EventData eventData,
                             PlaybackCallback stats
  ) {
    mTimeNowMillis = timeSource.getTimeMillis();

    long eventDurationMillis = TimeUnit.SECONDS.toMillis(eventData.getProgrammeDuration());
    mAssetDurationMillis = eventDurationMillis + leadInMillis + leadOutMillis;
    mAssetStartMillis = TimeUnit.SECONDS.toMillis(eventData.getProgrammeStartTime()) - leadInMillis;
    mAssetEndMillis = TimeUnit.SECONDS.toMillis(eventData.getProgrammeStartTime()) + eventDurationMillis;
    mLicenseEndMillis = mAssetEndMillis + mAssetDurationMillis;
    mSmoothedBufferEnd = computeSmoothedBufferEnd(stats);
    mPlayPositionInMillis = stats.getPlayPosition();
  }

  @Override
  public String toString() {
    return "RestartBoundsParams{" +
      "mTimeNowMillis=" + mTimeNowMillis +
      ", mAssetDurationMillis=" + mAssetDurationMillis +
      ", mAssetStartMillis=" + mAssetStartMillis +
      ", mAssetEndMillis=" + mAssetEndMillis +
      ", mLicenseEndMillis=" + mLicenseEndMillis +
      ", mSmoothedBufferEnd=" + mSmoothedBufferEnd +
      ", mPlayPositionInMillis=" + mPlayPositionInMillis +
      '}';
  }

  /**
   * Subtracts 50 from the buffer end; this reduced value becomes the maximum seek bound.
   */
  private int computeSmoothedBufferEnd(PlaybackCallback stats) {
    return stats.getBufferEnd() - 50;
  }
}

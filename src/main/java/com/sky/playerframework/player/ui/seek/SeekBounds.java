/*
 * Immutable seek window in milliseconds plus a flag for a finished asset. The pair (0,0) means
 * unbounded and turns clamping off. The pair (-1,-1), produced when the license has expired, makes
 * hasBounds false, so canSeekTo accepts any position. fromRestartParams derives the window from
 * restart timings.
 */
package com.sky.playerframework.player.ui.seek;

import java.util.concurrent.TimeUnit;

public class SeekBounds {

  /**
   * Positions no more than this far past the minimum do not count as beyond it.
   */
  private static final long LIVE_TOLERANCE_MILLIS = TimeUnit.SECONDS.toMillis(2);
  private final long minimumSeekBoundMillis;
  private final long maximumSeekBoundMillis;
  private final boolean liveAssetFinished;


  public SeekBounds(long minimumSeekBoundMillis, long maximumSeekBoundMillis, boolean liveAssetFinished) {
    this.minimumSeekBoundMillis = minimumSeekBoundMillis;
    this.maximumSeekBoundMillis = maximumSeekBoundMillis;
    this.liveAssetFinished = liveAssetFinished;
  }

  /**
   * Before asset end the minimum is 0; after it, the minimum reduces to now minus asset end.
   * Example: now 2000000, asset end 1600000, license end 2380000 and buffer end 1999950 give min
   * 400000 and max 1999950.
   */
  public static SeekBounds fromRestartParams(long timeNowMillis, long assetStartMillis, long assetEndMillis, long licenseEndMillis, long smoothedBufferEnd) {
    boolean licenseExpired = timeNowMillis >= licenseEndMillis;
    boolean assetFinished = timeNowMillis >= assetEndMillis;

    long minimumSeekBound;
    long maximumSeekBound;

    if (licenseExpired) {
      minimumSeekBound = -1;
      maximumSeekBound = -1;
    } else {
      maximumSeekBound = smoothedBufferEnd;
      if (assetFinished) {
        minimumSeekBound = licenseEndMillis - (licenseEndMillis - timeNowMillis) - assetEndMillis;
      } else {
        minimumSeekBound = 0;
      }
    }
    return new SeekBounds(minimumSeekBound, maximumSeekBound, assetFinished);
  }

  public static SeekBounds unbounded() {
    return new SeekBounds(0, 0, false);
  }

  /**
   * An unbounded window returns the input. Otherwise values below the minimum become the minimum
   * and values above the maximum become the maximum: 0..60000 turns 75000 into 60000 and -5 into
   * 0.
   */
  public long clampSeekPosition(long seekPosition) {
    long boundedSeekPosition = seekPosition;
    if (!isUnbounded()) {
      if (seekPosition < minimumSeekBoundMillis) {
        boundedSeekPosition = minimumSeekBoundMillis;
      }

      if (seekPosition > maximumSeekBoundMillis) {
        boundedSeekPosition = maximumSeekBoundMillis;
      }
    }
    return boundedSeekPosition;
  }

  /**
   * False only when both bounds are -1.
   */
  public boolean hasBounds() {
    return maximumSeekBoundMillis != -1 || minimumSeekBoundMillis != -1;
  }

  public boolean isUnbounded() {
    return maximumSeekBoundMillis == 0 && minimumSeekBoundMillis == 0;
  }

  /**
   * Starts from hasBounds; for bounded windows it also requires more than 2000 past the minimum.
   * With min 400000, 401500 gives false and 402500 gives true.
   */
  public boolean isBeyondMinimum(long pluginZeroTime) {
    boolean result = hasBounds();
    if (!isUnbounded()) {
      long bothTimesDelta = pluginZeroTime - minimumSeekBoundMillis;
      if (bothTimesDelta <= LIVE_TOLERANCE_MILLIS) {
        result = false;
      }
    }
    return result;
  }

  /**
   * Only a finished asset with real bounds restricts seeking, and then only to positions beyond
   * the minimum plus the tolerance.
   */
  public boolean canSeekTo(long zeroTime) {
    return !hasBounds() || isUnbounded() || !liveAssetFinished || isBeyondMinimum(zeroTime);
  }

  @Override
  public String toString() {
    return "SeekBounds{" +
       "mMinimumSeekBoundMillis=" + minimumSeekBoundMillis +
      ", mMaximumSeekBoundMillis=" + maximumSeekBoundMillis +
      ", mLiveAssetFinished=" + liveAssetFinished +
      '}';
  }

  @Override
  public boolean equals(Object o) {
    boolean result = true;
    if (this != o) {
      if (o != null && getClass() == o.getClass()) {
        SeekBounds that = (SeekBounds) o;
        if (minimumSeekBoundMillis != that.minimumSeekBoundMillis || maximumSeekBoundMillis != that.maximumSeekBoundMillis) {
          result = false;
        } else {
          result = liveAssetFinished == that.liveAssetFinished;
        }
      } else {
        result = false;
      }
    }
    return result;
  }

  /**
   * Hashes the same three fields that equals compares, so equal bounds hash equally.
   */
  @Override
  public int hashCode() {
    int result = (int) (minimumSeekBoundMillis ^ (minimumSeekBoundMillis >>> 32));
    result = 31 * result + (int) (maximumSeekBoundMillis ^ (maximumSeekBoundMillis >>> 32));
    result = 31 * result + (liveAssetFinished ? 1 : 0);
    return result;
  }
}

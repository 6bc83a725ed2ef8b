/*
 * Keeps the latest event data and DRM stats with a content type, and builds SeekBounds from them.
 * Bounds are built only for LINEAR_RESTART_OTT content once both data items are present; otherwise
 * the window is unbounded. Callers feed the content type, stats and progress through setters and
 * updateWithProgress. buildSeekBounds reads the time source on every call.
 */
package com.sky.playerframework.player.ui.seek;

import com.sky.playerframework.player.coreplayer.api.player.ContentType;
import com.sky.playerframework.player.coreplayer.api.player.PlaybackCallback;
import com.sky.playerframework.player.coreplayer.common.player.timedevents.EventData;

import java.util.concurrent.TimeUnit;

public class RestartTracker {

  private TimeSource mTimeSource;
  private long mLeadInMillis;
  private long mLeadOutMillis;
  private ContentType mContentType;
  private EventData mLastProgress;
  private PlaybackCallback mLastEvent;

  public RestartTracker(TimeSource timeSource, long leadInMillis, long leadOutMillis) {
    mTimeSource = timeSource;
    mLeadInMillis = leadInMillis;
    mLeadOutMillis = leadOutMillis;
  }

  public long getLeadInMillis() {
    return mLeadInMillis;
  }

  public long getLeadOutMillis() {
    return mLeadOutMillis;
  }

  public void setContentType(ContentType contentType) {
    mContentType = contentType;
  }

  public EventData getLastProgress() {
    return mLastProgress;
  }

  public void setLastProgress(EventData lastProgress) {
    this.mLastProgress = lastProgress;
  }

  public PlaybackCallback getLastEvent() {
    return mLastEvent;
  }

  public void setLastEvent(PlaybackCallback lastEvent) {
    this.mLastEvent = lastEvent;
  }

  /**
   * A boundary change means the same end time with a different programme duration; before any
   * progress is stored it is false.
   */
  public boolean isBoundaryChanged(EventData eventData) {
    return mLastProgress != null
        && mLastProgress.getEndTime().equals(eventData.getEndTime()) && mLastProgress.getProgrammeDuration() != eventData.getProgrammeDuration();
  }

  public boolean isLinearRestart() {
    return ContentType.LINEAR_RESTART_OTT.equals(mContentType);
  }

  /**
   * Each call builds fresh params, so the current time advances between calls even when the stored
   * data is unchanged.
   */
  public SeekBounds buildSeekBounds() {
    SeekBounds result;
    if (canBuildBounds()) {
      RestartBoundsParams params = buildRestartParams();
      result = SeekBounds.fromRestartParams(
          params.getTimeNowMillis(),
          params.getAssetStartMillis(),
          params.getAssetEndMillis(),
          params.getLicenseEndMillis(),
          params.getSmoothedBufferEnd());
    } else {
      result = SeekBounds.unbounded();
    }
    return result;
  }

  public boolean hasTrackingData() {
    return mLastProgress != null && mLastEvent != null;
  }

  /**
   * Programme duration in milliseconds plus both leads: 600 s with 60000 and 120000 gives 780000.
   * Returns 0 before any progress is stored.
   */
  public int getPositionMillis() {
    return getLastProgress() != null ? (int) (TimeUnit.SECONDS.toMillis(getLastProgress().getProgrammeDuration()) + (getLeadInMillis() + getLeadOutMillis())) : 0;
  }

  private boolean canBuildBounds() {
    return isLinearRestart() && hasTrackingData();
  }

  private RestartBoundsParams buildRestartParams() {
    RestartBoundsParams params = new RestartBoundsParams(
      mLeadInMillis,
      mLeadOutMillis,
      mTimeSource,
      mLastProgress,
      mLastEvent);
    return params;
  }

  /**
   * The boundary check runs against the stored progress before it is replaced, and that result is
   * returned.
   */
  public boolean updateWithProgress(EventData eventData) {
    boolean boundaryChanged = isBoundaryChanged(eventData);
    // For linear restart, progress is stored first and then only on a boundary change, so the
    // bounds stay fixed between changes.
    if (!isLinearRestart() || boundaryChanged || mLastProgress == null) {
      setLastProgress(eventData);
    }

    return boundaryChanged;
  }
}

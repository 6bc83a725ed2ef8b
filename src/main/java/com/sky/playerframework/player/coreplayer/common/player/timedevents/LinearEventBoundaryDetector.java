/*
 * Turns timed metadata from a player into delayed boundary notifications. After setup and start it
 * listens to the player and parses each metadata update into EventData. It posts each event to a
 * main-thread handler, to run after its begin time in milliseconds, and reports the event only if
 * its present id or duration differs from the last one reported. Seek completions update
 * currentTime and cancel queued work on a position jump. With the cache enabled, they also report
 * a miss once the pending window is exceeded.
 */
package com.sky.playerframework.player.coreplayer.common.player.timedevents;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.sky.playerframework.player.coreplayer.EmptyPlayerListener;
import com.sky.playerframework.player.coreplayer.api.player.PlayerInterface;
import com.sky.playerframework.player.coreplayer.api.player.TimedMetadata;
import com.sky.playerframework.player.coreplayer.common.player.DriftUtil;
import com.sky.playerframework.player.coreplayer.common.player.PlayerConfig;
import com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.parser.TtmlTimeParser;

import java.util.List;

public class LinearEventBoundaryDetector extends EmptyPlayerListener implements EventBoundaryDetector {

    private static final String TAG = "SPF_PLAYER " + LinearEventBoundaryDetector.class.getSimpleName();

    private PlayerInterface metadataSource;
    private int currentTime;
    private EventData lastEvent;
    /**
     * -1 means nothing is pending; otherwise it holds the currentTime at which the latest metadata
     * batch arrived.
     */
    private int pendingSince = -1;
    private Callback callback;
    private PlayerConfig config;
    /**
     * Bound to the main looper, so every boundary callback runs on the main thread, whichever
     * thread delivered the metadata.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private TtmlParser parser = new TtmlParser();

    public LinearEventBoundaryDetector(PlayerConfig config) {
        this.config = config;
    }

    @Override
    public void setup(Callback callback, PlayerInterface metadataSource) {
        this.callback = callback;
        this.metadataSource = metadataSource;
    }

    @Override
    public void start() {
        checkSetup();
        metadataSource.addListener(this);
    }

    @Override
    public void stop() {
        checkSetup();
        // Unregistering first stops new metadata from queueing callbacks while the state is reset.
        metadataSource.removeListener(this);
        lastEvent = null;
        cancelPendingCallbacks();
        resetPending();
        currentTime = 0;
    }

    @Override
    public void onTimedMetadata(TimedMetadata metadata) {
        List<EventData> eventDataList = null;
        if(parser !=null) {
            eventDataList = parser.parse(metadata);
        }
        Log.d(TAG, "onTimedMetaData: eventDataList" + eventDataList);

        if (eventDataList != null && !eventDataList.isEmpty()) {
            // Marks the window only when at least one valid event was parsed, using the position
            // from the last seek completion (0 initially or after stop).
            markPending();
            for (EventData event :
                    eventDataList) {
                queueCallback(event);
            }
        }
    }

    @Override
    public void onSeekComplete(int time) {
        // A large jump means the queued callbacks were timed against the old position, so all of
        // them are dropped.
        if (DriftUtil.isLargeDrift(time, currentTime)) {
            Log.d(TAG, "onCurrentTimeUpdated: seek detected - cancelling pending callbacks");

            cancelPendingCallbacks();
            resetPending();
        } else if (config.isUseCache() && isPastWindow(time)) {
            // Fires once after the window has passed, because pendingSince is reset here.
            callback.onEventMissed();
            resetPending();
        }
        currentTime = time;
    }

    private boolean isPastWindow(int time) {
        // For example, with pendingSince 100 and a window of 30, time 130 gives 30 and is not
        // past; time 131 gives 31 and is past.
        return pendingSince != -1 && time - pendingSince > config.getBandwidthWindow();
    }

    private void resetPending() {
        pendingSince = -1;
    }

    private void markPending() {
        pendingSince = currentTime;
    }

    private void checkSetup() {
        if (metadataSource == null || callback == null) {
            throw new IllegalStateException("LinearEventBoundaryDetector.setup must be called before start");
        }
    }

    private void queueCallback(final EventData event) {
        // The parsed begin time is used as a delay from the moment the metadata arrived, not as an
        // absolute stream position.
        long beginTimeInMillis = TtmlTimeParser.parseMillis(event.getBeginTime());
        Log.d(TAG, "queueCallback: beginTimeInMillis=" + beginTimeInMillis);
        postCallback(new Runnable() {
            @Override
            public void run() {
                notifyClientIfNeeded(event);
            }
        }, beginTimeInMillis);
    }

    private void notifyClientIfNeeded(EventData event) {
        // The first event after start or stop is always reported and has no previousEvent.
        if (lastEvent == null) {
            lastEvent = event;
            callback.onEventBoundary(event);
            Log.d(TAG, "notifyClientIfNeeded: first event - notify client " + lastEvent);
        } else if (isEventChanged(event)) {
            event.setPreviousEvent(lastEvent);
            lastEvent = event;
            callback.onEventBoundary(event);
            Log.d(TAG, "notifyClientIfNeeded: detected event change - notify client");
        } else {
            Log.d(TAG, "notifyClientIfNeeded: same present id - not notify back client");
        }
    }

    private boolean isEventChanged(EventData event) {
        boolean isEventChanged = false;
        // For example, if the last event was A1 with duration 1800, A1/1800 is ignored, while
        // A1/3600 or B2/1800 is reported.
        if (!event.getPresentId().equals(lastEvent.getPresentId())
                || event.getProgrammeDuration() != lastEvent.getProgrammeDuration()) {
            isEventChanged = true;
        }
        return isEventChanged;
    }

    protected void cancelPendingCallbacks() {
        // A null token removes every pending runnable and message on this handler, including those
        // from earlier metadata batches.
        handler.removeCallbacksAndMessages(null);
    }

    protected void postCallback(Runnable action, long delay) {
        handler.postDelayed(action, delay);
    }
}

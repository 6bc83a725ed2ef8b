/*
 * Decides what follows each heartbeat request. A success, or a retryable error while misses
 * remain, schedules the next heartbeat through the alarm scheduler. Any other error, or a
 * retryable one once the allowed misses are used up, stops the stream with the error's status
 * code. The missed count is reset on success and on stop.
 */
package com.sky.sps.api.heartbeat.timer;

import com.sky.sps.api.heartbeat.SpsHeartbeatStartResponsePayload;
import com.sky.sps.client.SpsCallback;
import com.sky.sps.errors.SpsError;

import java.util.Arrays;
import java.util.List;

/**
 * An SPS heartbeat response payload response callback used to handle the result of the heartbeat.
 * If too many heartbeats are missed the stream is stopped.
 */
public class SpsHeartbeatResponsePayloadSpsCallback implements SpsCallback<SpsHeartbeatStartResponsePayload> {

    private SpsAlarmScheduler alarmScheduler;

    /**
     * Static, so it is shared by all instances; the timer builds a new callback for each
     * heartbeat, so this is what carries consecutive misses from one heartbeat to the next.
     */
    private static int missedCount;

    private int allowedMissedCount;

    private static final List<String> retryableErrorCodes = Arrays.asList(
            "SERVICE_UNAVAILABLE",
            "HTTP_NETWORK_ERROR",
            "UNEXPECTED_JSON_RESPONSE",
            "LIBRARY_ERROR");

    public SpsHeartbeatResponsePayloadSpsCallback(int allowedMissedCount, SpsAlarmScheduler alarmScheduler){
        this.allowedMissedCount = allowedMissedCount;
        this.alarmScheduler = alarmScheduler;
    }

    @Override
    public void onError(SpsError spsError) {
        // With an allowed count of 3, retryable errors one to three raise the count to 3 and
        // retry; the fourth stops the stream.
        if (isRetryableError(spsError) && canRetry()) {
            incrementMissedCount();
            alarmScheduler.scheduleAlarm();
        } else {
            alarmScheduler.stopStream(spsError.getStatusCode());
            resetMissedCount();
        }
    }

    @Override
    public void onSuccess(SpsHeartbeatStartResponsePayload spsHeartbeatResponsePayload) {
        resetMissedCount();
        alarmScheduler.scheduleAlarm();
    }

    private void resetMissedCount(){
        missedCount = 0;
    }

    private void incrementMissedCount(){
        missedCount++;
    }

    private boolean canRetry(){
        return missedCount < allowedMissedCount;
    }

    private boolean isRetryableError(SpsError spsError) {
        return retryableErrorCodes.contains(spsError.getStatusCode());
    }
}

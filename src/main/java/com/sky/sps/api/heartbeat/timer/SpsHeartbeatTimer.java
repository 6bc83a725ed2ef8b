/*
 * Drives the periodic heartbeat on the main thread. scheduleStartHeartbeat stores the parameters,
 * clears the stopped flag and posts a delayed runnable that sends a heartbeat with the current
 * stream position. The response callback then calls back into scheduleAlarm or stopStream to
 * continue or end the cycle. stopHeartbeat sends the stop request, sets the stopped flag and
 * removes any pending runnable. scheduleStartHeartbeat must run before the other calls, since they
 * read params.
 */
package com.sky.sps.api.heartbeat.timer;

import android.os.Handler;
import android.os.Looper;

import com.sky.sps.api.heartbeat.SpsHeartbeatHandler;
import com.sky.sps.api.heartbeat.SpsHeartbeatParams;
import com.sky.sps.api.heartbeat.SpsHeartbeatStopResponsePayload;
import com.sky.sps.api.heartbeat.SpsStreamPositionReader;
import com.sky.sps.client.SpsCallback;
import com.sky.sps.client.SpsHeartbeatCallback;
import com.sky.sps.errors.SpsError;

import java.util.concurrent.TimeUnit;

/**
 * A heartbeat timer to send heartbeat messages at a scheduled interval.
 * This class implements the {@link SpsAlarmScheduler} interface to schedule the heartbeats
 * as well as stopping the heartbeat and stopping the stream when needed.
 *
 * This class is responsible for instantiating the {@link SpsHeartbeatResponsePayloadSpsCallback}.
 */
public class SpsHeartbeatTimer implements SpsAlarmScheduler {

    private Handler mainHandler;
    private Runnable heartbeatRunnable = new Runnable() {
        @Override
        public void run() {
            sendHeartbeat();
        }
    };

    private SpsHeartbeatParams params;
    private SpsHeartbeatHandler heartbeatHandler;
    private SpsStreamPositionReader positionReader;
    private SpsHeartbeatCallback callback;
    /**
     * Volatile, so a value set by stopHeartbeat is seen by a heartbeat callback running on another
     * thread; once it is true, scheduleAlarm posts nothing.
     */
    private volatile boolean heartbeatStopped;

    public SpsHeartbeatTimer(SpsHeartbeatHandler heartbeatHandler, SpsStreamPositionReader positionReader, SpsHeartbeatCallback callback) {
        this.heartbeatHandler = heartbeatHandler;
        this.callback = callback;
        this.positionReader = positionReader;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public void scheduleStartHeartbeat(SpsHeartbeatParams params) {
        this.params = params;
        heartbeatStopped = false;
        scheduleAlarm();
    }

    public void stopHeartbeat() {
        // The stream position is read in milliseconds and truncated to whole seconds, so 90500 ms
        // is sent as 90.
        heartbeatHandler.sendHeartbeatStop(params.getHeartBeatStopUrl(), TimeUnit.MILLISECONDS.toSeconds(positionReader.getStreamPosition()), new SpsCallback() {
            @Override
            public void onSuccess(Object o) {
                handleStopResponse((SpsHeartbeatStopResponsePayload) o);
            }

            @Override
            public void onError(SpsError spsError) {
            }

            public void handleStopResponse(SpsHeartbeatStopResponsePayload spsPayload) {
            }
        });
        // The pending alarm is removed. A heartbeat already in flight cannot reschedule
        // through its callback.
        heartbeatStopped = true;
        cancelHeartbeat();
    }

    private void cancelHeartbeat() {
        mainHandler.removeCallbacks(heartbeatRunnable);
    }

    private void sendHeartbeat() {
        // A fresh response callback is made for each heartbeat; the missed count it checks is
        // static, so it survives across these instances.
        heartbeatHandler.doHeartBeat(params.getHeartbeatRefreshUrl(), TimeUnit.MILLISECONDS.toSeconds(positionReader.getStreamPosition()), new SpsHeartbeatResponsePayloadSpsCallback(params.getAllowMissedCount(), this));
    }

    @Override
    public void scheduleAlarm() {
        // Removing first keeps at most one pending heartbeat, so repeated calls never stack
        // alarms.
        cancelHeartbeat();
        if (heartbeatStopped) {
            return;
        }
        // Handler.postDelayed treats the frequency as a delay in milliseconds.
        mainHandler.postDelayed(heartbeatRunnable, params.getHeartBeatFrequency());
    }

    @Override
    public void stopStream(String message) {
        callback.stopStream(message);
    }
}

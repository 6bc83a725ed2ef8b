package com.sky.sps.api.heartbeat.timer;

/**
 * The SPS Alarm Scheduler which will trigger a deferred heartbeat send
 * or stop the streaming if it is unable to do so.
 */
public interface SpsAlarmScheduler {
    /**
     * Schedules the alarm on the main thread for the heartbeat send defined by the heartbeat frequency.
     */
    void scheduleAlarm();

    /**
     * Stops the player stream.
     */
    void stopStream(String message);
}

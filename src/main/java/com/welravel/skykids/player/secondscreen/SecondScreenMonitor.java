/*
 * Emits Void, so subscribers learn only that a second screen was seen, never which of the kinds.
 */
package com.welravel.skykids.player.secondscreen;

import rx.Observable;

/**
 * Watches for a second screen (HDMI, wireless display, Wi-Fi Direct, another display) while a
 * video plays.
 */
public interface SecondScreenMonitor {

    void startMonitoring();

    void stopMonitoring();

    Observable<Void> observeSecondScreen();
}

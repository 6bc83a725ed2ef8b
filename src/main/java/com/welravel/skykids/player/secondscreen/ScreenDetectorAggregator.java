/*
 * Combines the four second-screen detectors into one signal that fires when any of them turns on.
 * start and stop pass through to each detector in list order. The monitoring interface methods
 * only delegate to them.
 */
package com.welravel.skykids.player.secondscreen;

import java.util.ArrayList;
import java.util.List;

public class ScreenDetectorAggregator implements SecondScreenMonitor {

    private final List<Detector> detectors = new ArrayList<>();

    public ScreenDetectorAggregator(WifiP2pDetector wifiP2pDetector,
                                    HdmiDetector hdmiDetector,
                                    WirelessDisplayDetector wirelessDisplayDetector,
                                    DisplayManagerDetector multiDisplayDetector) {
        detectors.add(wirelessDisplayDetector);
        detectors.add(wifiP2pDetector);
        detectors.add(hdmiDetector);
        detectors.add(multiDisplayDetector);
    }

    /**
     * Each detector's state replays a value at once, so combineLatest emits right away. The OR
     * result passes through distinctUntilChanged and the filter, so an event goes out only on a
     * switch from nothing detected to something detected. Example: states false, false, true,
     * false emit one event. A second detector turning on keeps the result true and emits nothing.
     * All turning off and then one turning on emits again.
     */
    public rx.Observable<Void> observeAnyDetected() {
        return rx.Observable.from(detectors)
                .map(Detector::observe)
                .toList()
                .flatMap(observables -> rx.Observable.combineLatest(observables,
                        objects -> {
                            for (Object o : objects) {
                                // is there any true value?
                                if ((Boolean) o) {
                                    return true;
                                }
                            }
                            return false;
                        }))
                .distinctUntilChanged()
                .filter(any -> any)
                .map(ignored -> null);
    }

    /**
     * Each detector rejects a second start until it has been stopped, so calling this twice
     * without stop fails at the first detector.
     */
    public void start() {
        for(Detector d : detectors) {
            d.start();
        }
    }

    public void stop() {
        for(Detector d : detectors) {
            d.stop();
        }
    }

    @Override
    public void startMonitoring() {
        start();
    }

    @Override
    public void stopMonitoring() {
        stop();
    }

    @Override
    public rx.Observable<Void> observeSecondScreen() {
        return observeAnyDetected();
    }

    public interface Detector {

        void start();

        void stop();

        rx.Observable<Boolean> observe();
    }
}

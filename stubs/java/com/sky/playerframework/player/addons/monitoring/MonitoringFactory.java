/*
 * Stand-in for the Sky player framework's monitoring add-on (not in the tree, not served): the
 * external display check over the framework's own display monitor.
 */
package com.sky.playerframework.player.addons.monitoring;

import com.sky.playerframework.player.addons.externaldisplaycheck.ExternalDisplayCheckPresenter;
import com.sky.playerframework.player.display.RouteTrackerFactory;

public final class MonitoringFactory {

    private MonitoringFactory() {
    }

    public static ExternalDisplayCheckPresenter create() {
        // The factory's flag is the monitor's enabled switch: off, it would report no display.
        return new ExternalDisplayCheckPresenter(RouteTrackerFactory.createTracker(true));
    }
}

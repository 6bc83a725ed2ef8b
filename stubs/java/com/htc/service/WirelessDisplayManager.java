/*
 * Stand-in for HTC's wireless display service (the "wireless_display" system service, a device
 * service, not served): the dongles it has found and the mirror mode. No device here has one, so
 * getSystemService returns null for it and the in-tree helpers take their "no manager" path.
 */
package com.htc.service;

import java.util.ArrayList;
import java.util.List;

public class WirelessDisplayManager {
    private final List<DongleInfo> dongles = new ArrayList<>();
    private DongleInfo defaultDongle;
    private String connectedDongleIp;
    private boolean mirroring;

    public String getConnectedDongleIP() {
        return connectedDongleIp;
    }

    public DongleInfo getDefaultDongle() {
        return defaultDongle;
    }

    public List<DongleInfo> getDiscoveryDongleList() {
        return new ArrayList<>(dongles);
    }

    public boolean getMirrorDisplayStatus() {
        return mirroring;
    }

    public boolean mirrorModeStartStop(boolean start) {
        if (start && connectedDongleIp == null) {
            return false;
        }
        mirroring = start;
        return true;
    }
}

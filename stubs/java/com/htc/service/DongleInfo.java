/*
 * Stand-in for HTC's wireless display service (a device service, not served): a display dongle.
 */
package com.htc.service;

public class DongleInfo {
    public boolean isDiscoveredByWivu;
}

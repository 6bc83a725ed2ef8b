/*
 * Reports proximity checks: passed, lost, or failed with a SecureSessionError and vendor code.
 */
package com.sky.playerframework.player.coreplayer.api.drm;

public interface ProximityListener
{
    void onProximityError(SecureSessionError error, final int vendorErrorCode);
    void onProximityChecked();
    void onProximityLost();
}

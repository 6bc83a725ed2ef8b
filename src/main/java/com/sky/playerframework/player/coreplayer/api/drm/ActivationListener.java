package com.sky.playerframework.player.coreplayer.api.drm;

/**
 * Reports the result of device activation and deactivation.
 */
public interface ActivationListener
{
    void onActivated(); // invoked when activation was successfully completed
    void onDeactivated(); // invoked when deactivation was successfully completed
    void onActivationError(DrmErrorCode drmErrorCode, final int vendorErrorCode); // invoked when (de-)activation failed
}

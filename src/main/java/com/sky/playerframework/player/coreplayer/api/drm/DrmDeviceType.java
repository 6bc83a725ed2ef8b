/*
 * Two DRM device kinds, OTT and STB, passed to DrmConfig.setDeviceType.
 */
package com.sky.playerframework.player.coreplayer.api.drm;

public enum DrmDeviceType
{
    OTT,
    STB
}

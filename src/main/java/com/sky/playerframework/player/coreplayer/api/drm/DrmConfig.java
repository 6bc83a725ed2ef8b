/*
 * Mutable DRM settings: token, device ID and server URL with getters and setters, plus a
 * write-only device type.
 */
package com.sky.playerframework.player.coreplayer.api.drm;

public interface DrmConfig
{
    String getToken();
    void setToken(String token);
    String getDeviceId();
    void setDeviceId(String deviceId);
    String getServerUrl();
    void setServerUrl(String serverUrl);
    void setDeviceType(DrmDeviceType drmDeviceType);
}

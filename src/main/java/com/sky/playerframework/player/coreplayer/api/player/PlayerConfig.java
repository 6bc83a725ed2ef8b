/*
 * Write-only player settings: client name and version, a data inactivity timeout, and switches for
 * redirects, keep-alive, seeking and subtitles.
 */
package com.sky.playerframework.player.coreplayer.api.player;

/**
 * Settings applied to a player; timeouts are in milliseconds.
 */
public interface PlayerConfig
{
    void setClientInfo(String clientName, String clientVersion);
    void setDataInactivityTimeout(int dataInactivityTimeoutInMilliseconds);
    void setFollowRedirects(boolean followRedirects);
    void setKeepAlive(boolean keepAlive);
    void setSeekEnabled(boolean seekEnabled);
    void setSubtitlesEnabled(boolean subtitlesEnabled);
}

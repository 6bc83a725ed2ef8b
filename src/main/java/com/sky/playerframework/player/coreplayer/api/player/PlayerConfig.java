package com.sky.playerframework.player.coreplayer.api.player;

/**
 * Settings applied to a player; setBufferSize takes milliseconds.
 */
public interface PlayerConfig
{
    void setDebug(boolean debug);
    void setEnabled(boolean enabled);
    void setBufferSize(int msec);
    void setOption(String key, String value);
}

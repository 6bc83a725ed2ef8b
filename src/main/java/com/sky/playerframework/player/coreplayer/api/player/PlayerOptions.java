/*
 * Groups four option enums as nested types; the class itself holds no state or methods. LogLevel
 * runs from NONE up to VERY_VERBOSE.
 */
package com.sky.playerframework.player.coreplayer.api.player;

public class PlayerOptions
{
    public enum LogLevel
    {
        NONE,
        DEBUG,
        VERBOSE,
        VERY_VERBOSE
    }

    public enum TrickModeOption
    {
        TM_OPTION_1,
        TM_OPTION_2
    }

    public enum RemoteModeOption
    {
        RM_OPTION_1,
        RM_OPTION_2
    }

    public enum LicenseModeOption
    {
        LM_OPTION_1,
        LM_OPTION_2
    }
}

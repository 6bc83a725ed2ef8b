/*
 * Names the two subtitle formats, WebVTT and TTML, as enum constants.
 */
package com.sky.playerframework.player.coreplayer.api.player;

public enum SubtitleFormat
{
    WEBVTT,
    TTML
}

package com.sky.sps.api.play.payload;

/**
 * The audio codec types supported by the players.
 */
public enum SpsACodec {
    /**
     * Window Media 9 Audio Codec
     */
    WMA,
    /**
     * Advanced Audio Coding
     */
    AAC
}

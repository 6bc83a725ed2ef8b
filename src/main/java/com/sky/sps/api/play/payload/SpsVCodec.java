package com.sky.sps.api.play.payload;

/**
 * The video codec types supported by the players.
 */
public enum SpsVCodec {
    /**
     * Windows Media Video Codec
     */
    WMV,
    /**
     * VC-1 Video Codec
     */
    VC1,
    /**
     * H.264 video codec also known as MPEG-4 AVC video codec
     */
    H264
}

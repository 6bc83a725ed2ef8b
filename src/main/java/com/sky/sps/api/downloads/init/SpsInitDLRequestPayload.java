/*
 * Builds the init-download request from the same content id and device that a VOD play request
 * takes, adding no fields of its own.
 */
package com.sky.sps.api.downloads.init;

import com.sky.sps.api.play.payload.SpsDevice;
import com.sky.sps.api.play.vod.SpsPlayVodRequestPayload;

/**
 * Init DL request payload.
 */
public class SpsInitDLRequestPayload extends SpsPlayVodRequestPayload {

    public SpsInitDLRequestPayload(String contentId, SpsDevice device) {

        super(contentId, device);
    }

}

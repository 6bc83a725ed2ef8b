package com.sky.sps.api.downloads.cancel;

/**
 * Cancel DL response payload.
 */
public class SpsCancelDLResponsePayload {

    // this is the empty response received when you cancel a download at sps

}

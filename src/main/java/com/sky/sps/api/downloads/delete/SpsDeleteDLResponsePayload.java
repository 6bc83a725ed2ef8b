package com.sky.sps.api.downloads.delete;

/**
 * Delete DL response payload.
 */
public class SpsDeleteDLResponsePayload {

    // no data is currently passed back

}

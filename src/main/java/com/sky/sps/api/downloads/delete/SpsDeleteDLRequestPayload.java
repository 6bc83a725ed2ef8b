package com.sky.sps.api.downloads.delete;

/**
 * Delete DL request.
 */
public class SpsDeleteDLRequestPayload {

    // currently no data associated with delete

}

/*
 * The body always serialises as status CANCELLED, because Gson writes the final field with its
 * fixed value.
 */
package com.sky.sps.api.downloads.cancel;

import com.google.gson.annotations.SerializedName;
import com.sky.sps.api.downloads.SpsDownloadStatus;

/**
 * Cancel DL request payload.
 */
public class SpsCancelDLRequestPayload {

    @SerializedName("status")
    private final SpsDownloadStatus status = SpsDownloadStatus.CANCELLED;

}

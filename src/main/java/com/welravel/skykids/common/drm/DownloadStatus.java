/*
 * Gives a download status the payload, code and string-resource fields of DrmException.
 */
package com.welravel.skykids.common.drm;

public class DownloadStatus extends DrmException {

    public DownloadStatus(String statusPayload, int statusCode, int statusStringResourceId) {
        super(statusPayload, statusCode, statusStringResourceId);
    }
}

/*
 * A queued download that lives only in the pending store: it is PENDING until a failure reason is
 * set, then FAILED, which getActiveDownloads uses to skip it on restart.
 */
package com.welravel.skykids.downloads.common;

import android.support.annotation.Keep;

import com.welravel.skykids.common.drm.DownloadState2;
import com.welravel.skykids.common.error.ErrorModel;

@Keep
public class PendingDownload extends Download {

    private ErrorModel errorModel;

    public PendingDownload(DownloadInfo downloadInfo) {
        super(downloadInfo);
    }

    @Override
    public DownloadState2 getDownloadState() {
        return (errorModel == null) ? DownloadState2.PENDING : DownloadState2.FAILED;
    }

    public ErrorModel getFailureReason() {
        return errorModel;
    }

    public void setFailureReason(ErrorModel errorModel) {
        this.errorModel = errorModel;
    }
}

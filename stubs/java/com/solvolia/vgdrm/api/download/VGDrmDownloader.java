/*
 * Stand-in for the VGDrm DRM SDK's public API (a vendor SDK, not served): the download queue.
 */
package com.solvolia.vgdrm.api.download;

public interface VGDrmDownloader {
    enum VGDrmQueueState {
        VGDRM_QUEUE_STATE_RUNNING, VGDRM_QUEUE_STATE_SUSPENDED;

        public static VGDrmQueueState getVGDrmQueueStateEnumByState(int state) {
            return state >= 0 && state < values().length ? values()[state] : null;
        }
    }

    enum VGDrmQueueSuspendReason {
        VGDRM_QUEUE_SUSPEND_REASON_NONE, VGDRM_QUEUE_SUSPEND_REASON_NETWORK, VGDRM_QUEUE_SUSPEND_REASON_STORAGE;

        public static VGDrmQueueSuspendReason getVGDrmQueueSuspendReasonEnumByReason(int reason) {
            return reason >= 0 && reason < values().length ? values()[reason] : null;
        }
    }


    VGDrmDownloadAsset addDownloadAssetRequest(VGDrmDownloadRequest request) throws VGDrmDownloadException;
}

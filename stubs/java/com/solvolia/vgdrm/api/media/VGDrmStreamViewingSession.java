/*
 * Stand-in for the VGDrm DRM SDK's public API (a vendor SDK, not served): a viewing session of a stream.
 */
package com.solvolia.vgdrm.api.media;

import com.solvolia.vgdrm.api.generic.VGDrmURLType;
import com.solvolia.vgdrm.api.security.VGDrmSecureSession;

public interface VGDrmStreamViewingSession extends VGDrmViewingSession {
    enum VGDrmStreamViewingSessionType {
        VGDRM_VIEWING_SESSION_TYPE_VOD(0), VGDRM_VIEWING_SESSION_TYPE_LIVE_STREAM(1);

        private final int value;

        VGDrmStreamViewingSessionType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    void setURL(String url);

    void setURLType(VGDrmURLType urlType);

    void setSecureSession(VGDrmSecureSession secureSession);

    int[] getLastNetworkStatus();

    void setOnContentResponseListener(VGDrmOnContentResponseListener listener);
}

/*
 * Stand-in for the VGDrm DRM SDK's public API (a vendor SDK, not served): a playback session that serves protected content on a local URL.
 */
package com.solvolia.vgdrm.api.media;

import com.solvolia.vgdrm.api.generic.VGDrmIllegalStateException;
import com.solvolia.vgdrm.api.generic.VGDrmProtectionType;

public interface VGDrmViewingSession extends java.io.Serializable {
    void startAsync() throws VGDrmIllegalStateException;

    void stop();

    String getLocalURL();

    void setProtectionType(VGDrmProtectionType protectionType);

    boolean equals(VGDrmViewingSession other);

    VGDrmViewingSession clone();
}

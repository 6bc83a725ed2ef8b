/*
 * Stand-in for the VGDrm SDK's own implementation (the native-backed half the tree lacks): a subtitle document of a session.
 */
package com.solvolia.vgdrm.impl.media;

import com.solvolia.vgdrm.api.media.VGDrmSubtitle;

public class VGDrmSubtitleImpl implements VGDrmSubtitle, java.io.Serializable {
    private final VGDrmSubtitleType type;
    private final String language;
    private final byte[] data;
    private transient VGDrmViewingSessionImpl viewingSession;

    public VGDrmSubtitleImpl(VGDrmSubtitleType type, String language, byte[] data) {
        this.type = type;
        this.language = language;
        this.data = data;
    }

    public void setViewingSession(VGDrmViewingSessionImpl viewingSession) {
        this.viewingSession = viewingSession;
    }

    public VGDrmSubtitleType getType() {
        return type;
    }

    public String getLanguage() {
        return language;
    }

    public byte[] getData() {
        return data;
    }
}

/*
 * Stand-in for the VGDrm SDK's own implementation (the native-backed half the tree lacks): the CDN a stream session uses.
 */
package com.solvolia.vgdrm.impl.media;

import com.solvolia.vgdrm.api.media.VGDrmOTTStreamViewingSession;

public class VGDrmCDNInfoImpl implements java.io.Serializable {
    private final transient VGDrmOTTStreamViewingSession session;
    private final String edgeServer;
    private final String cdnName;

    public VGDrmCDNInfoImpl(VGDrmOTTStreamViewingSession session, String edgeServer, String cdnName) {
        this.session = session;
        this.edgeServer = edgeServer;
        this.cdnName = cdnName;
    }

    public VGDrmOTTStreamViewingSession getViewingSession() {
        return session;
    }

    public String getEdgeServer() {
        return edgeServer;
    }

    public String getCdnName() {
        return cdnName;
    }
}

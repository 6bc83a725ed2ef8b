/*
 * Stand-in for the VGDrm DRM SDK's public API (a vendor SDK, not served): a secure session with a peer (a set-top box).
 */
package com.solvolia.vgdrm.api.security;

public interface VGDrmSecureSession extends java.io.Serializable {
    void setPeerIP(String peerIp);

    void setPeerPort(int peerPort);

    void openAsync() throws VGDrmSecureSessionException;

    void close() throws VGDrmSecureSessionException;
}

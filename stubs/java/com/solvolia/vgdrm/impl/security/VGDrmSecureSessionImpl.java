/*
 * Stand-in for the VGDrm SDK's own implementation (the native-backed half the tree lacks): the device’s secure session; here it hands its calls to the in-memory one of the API stand-in.
 */
package com.solvolia.vgdrm.impl.security;

import com.solvolia.vgdrm.api.generic.VGDrmFactory;
import com.solvolia.vgdrm.api.security.VGDrmSecureSession;
import com.solvolia.vgdrm.api.security.VGDrmSecureSessionException;

public class VGDrmSecureSessionImpl implements VGDrmSecureSession {
    private final VGDrmSecureSession session = VGDrmFactory.getInstance().createVGDrmSecureSession();

    @Override
    public void setPeerIP(String peerIp) {
        session.setPeerIP(peerIp);
    }

    @Override
    public void setPeerPort(int peerPort) {
        session.setPeerPort(peerPort);
    }

    @Override
    public void openAsync() throws VGDrmSecureSessionException {
        session.openAsync();
    }

    /** The session's handle in the device engine; the in-memory session has none. */
    public long getHandle() {
        return 0;
    }

    @Override
    public void close() throws VGDrmSecureSessionException {
        session.close();
    }
}

/*
 * Stand-in for the VGDrm DRM SDK's public API (a vendor SDK, not served): the entry point that hands out the SDK's objects. getInstance() returns the in-memory DRM of this stand-in (InMemoryDrm); the in-tree native-backed VGDrmFactoryImpl is the device one.
 */
package com.solvolia.vgdrm.api.generic;

import com.solvolia.vgdrm.api.base.VGDrmController;
import com.solvolia.vgdrm.api.download.*;
import com.solvolia.vgdrm.api.media.*;
import com.solvolia.vgdrm.api.security.*;

public abstract class VGDrmFactory {
    private static VGDrmFactory instance;

    public static synchronized VGDrmFactory getInstance() {
        if (instance == null) {
            instance = new InMemoryDrm();
        }
        return instance;
    }

    public abstract VGDrmController getVGDrmController();

    public abstract VGDrmOTTDownloader getVGDrmOTTDownloader();

    public abstract VGDrmHomeNetworkDownloader getVGDrmHomeNetworkDownloader();

    public abstract VGDrmLocalCatalog getVGDrmLocalCatalog();

    public abstract VGDrmFileViewingSession createVGDrmFileViewingSession();

    public abstract VGDrmSecureSession createVGDrmSecureSession();

    public abstract VGDrmOTTStreamViewingSession createVGDrmOTTStreamViewingSession(VGDrmStreamViewingSession.VGDrmStreamViewingSessionType type);

    public abstract VGDrmHomeNetworkStreamViewingSession createVGDrmHomeNetworkViewingSession(VGDrmStreamViewingSession.VGDrmStreamViewingSessionType type);

    public abstract VGDrmSecureHttpConnection createVGDrmSecureHttpConnection();

    public abstract VGDrmOutputProtection getVGDrmOutputProtection();

    public abstract VGDrmOTTDownloadRequest createVGDrmOTTDownloadRequest() throws VGDrmDownloadException;

    public abstract VGDrmHomeNetworkDownloadRequest createVGDrmHomeNetworkDownloadRequest() throws VGDrmDownloadException;

    public abstract VGDrmContentInfoSession createVGDrmContentInfoSession();

    public abstract VGDrmContentInfoRequest createVGDrmContentInfoRequest();
}

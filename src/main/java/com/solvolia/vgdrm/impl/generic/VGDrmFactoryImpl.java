/*
 * Supplies the implementation objects behind the VGDrmFactory API. Controller, downloaders, local
 * catalog and output protection come from their classes' getInstance methods, while sessions,
 * connections and requests are constructed fresh on each call. File, OTT and home network viewing
 * sessions are returned as null when their native handle is zero. Initializing the class first
 * tries to load the native library that the other implementation classes call into.
 */
package com.solvolia.vgdrm.impl.generic;

import com.solvolia.vgdrm.api.base.VGDrmController;
import com.solvolia.vgdrm.api.download.VGDrmDownloadException;
import com.solvolia.vgdrm.api.download.VGDrmHomeNetworkDownloadRequest;
import com.solvolia.vgdrm.api.download.VGDrmHomeNetworkDownloader;
import com.solvolia.vgdrm.api.download.VGDrmOTTDownloadRequest;
import com.solvolia.vgdrm.api.download.VGDrmOTTDownloader;
import com.solvolia.vgdrm.api.generic.VGDrmFactory;
import com.solvolia.vgdrm.api.generic.VGDrmLocalCatalog;
import com.solvolia.vgdrm.api.media.VGDrmContentInfoRequest;
import com.solvolia.vgdrm.api.media.VGDrmContentInfoSession;
import com.solvolia.vgdrm.api.media.VGDrmFileViewingSession;
import com.solvolia.vgdrm.api.media.VGDrmHomeNetworkStreamViewingSession;
import com.solvolia.vgdrm.api.media.VGDrmOTTStreamViewingSession;
import com.solvolia.vgdrm.api.media.VGDrmStreamViewingSession;
import com.solvolia.vgdrm.api.security.VGDrmOutputProtection;
import com.solvolia.vgdrm.api.security.VGDrmSecureHttpConnection;
import com.solvolia.vgdrm.api.security.VGDrmSecureSession;
import com.solvolia.vgdrm.impl.base.VGDrmControllerImpl;
import com.solvolia.vgdrm.impl.download.VGDrmHomeNetworkDownloadRequestImpl;
import com.solvolia.vgdrm.impl.download.VGDrmHomeNetworkDownloaderImpl;
import com.solvolia.vgdrm.impl.download.VGDrmOTTDownloadRequestImpl;
import com.solvolia.vgdrm.impl.download.VGDrmOTTDownloaderImpl;
import com.solvolia.vgdrm.impl.media.VGDrmContentInfoRequestImpl;
import com.solvolia.vgdrm.impl.media.VGDrmContentInfoSessionImpl;
import com.solvolia.vgdrm.impl.media.VGDrmFileViewingSessionImpl;
import com.solvolia.vgdrm.impl.media.VGDrmHomeNetworkStreamViewingSessionImpl;
import com.solvolia.vgdrm.impl.media.VGDrmOTTStreamViewingSessionImpl;
import com.solvolia.vgdrm.impl.security.VGDrmOutputProtectionImpl;
import com.solvolia.vgdrm.impl.security.VGDrmSecureHttpConnectionImpl;
import com.solvolia.vgdrm.impl.security.VGDrmSecureSessionImpl;

public final class VGDrmFactoryImpl extends VGDrmFactory {

    static {
        try {
            // Runs once when the class is initialized, before any factory method is used, so the
            // native methods of the implementation classes can link; if loading fails the error is
            // swallowed and initialization still completes.
            System.loadLibrary("vgc");
        } catch (UnsatisfiedLinkError e1) {
        }
    }
        
    @Override
    public VGDrmController getVGDrmController() {
        return VGDrmControllerImpl.getInstance();
    }

    @Override
    public VGDrmOTTDownloader getVGDrmOTTDownloader() {
        return VGDrmOTTDownloaderImpl.getInstance();
    }

    @Override
    public VGDrmHomeNetworkDownloader getVGDrmHomeNetworkDownloader() {
        return VGDrmHomeNetworkDownloaderImpl.getInstance();
    }

    @Override
    public VGDrmLocalCatalog getVGDrmLocalCatalog() {
        // May return null, since getInstance does so when the native catalog handle is zero.
        return VGDrmLocalCatalogImpl.getInstance();
    }
    
    @Override
    public VGDrmFileViewingSession createVGDrmFileViewingSession() {
        VGDrmFileViewingSessionImpl session = new VGDrmFileViewingSessionImpl();        
        // A zero handle means the native session was not created; the wrapper is dropped and null
        // returned, so callers must check for null.
        return (session.getHandle()==0) ? null : session;
    }
    
    @Override
    public VGDrmSecureSession createVGDrmSecureSession() {
        // Returned without a handle check, unlike the viewing sessions.
        return new VGDrmSecureSessionImpl();
    }

    @Override
    public VGDrmOTTStreamViewingSession createVGDrmOTTStreamViewingSession(VGDrmStreamViewingSession.VGDrmStreamViewingSessionType iSessionType) {
        VGDrmOTTStreamViewingSessionImpl session = new VGDrmOTTStreamViewingSessionImpl(iSessionType);
        // The session type goes straight to the constructor; as with file sessions, a zero handle
        // yields null.
        return (session.getHandle()==0) ? null : session;
    }
    
    @Override
    public VGDrmHomeNetworkStreamViewingSession createVGDrmHomeNetworkViewingSession(VGDrmStreamViewingSession.VGDrmStreamViewingSessionType iSessionType) {
    	VGDrmHomeNetworkStreamViewingSessionImpl session = new VGDrmHomeNetworkStreamViewingSessionImpl(iSessionType);
        // Same zero-handle rule as the OTT session.
        return (session.getHandle()==0) ? null : session;
    }
    
    @Override
    public VGDrmSecureHttpConnection createVGDrmSecureHttpConnection() {
        return new VGDrmSecureHttpConnectionImpl();
    }
    
    @Override
    public VGDrmOutputProtection getVGDrmOutputProtection() {
        // A shared instance from getInstance, not a new object per call.
        return VGDrmOutputProtectionImpl.getInstance();
    }

    @Override
    public VGDrmOTTDownloadRequest createVGDrmOTTDownloadRequest() throws VGDrmDownloadException
    {
        // A VGDrmDownloadException thrown by the constructor propagates to the caller.
        return new VGDrmOTTDownloadRequestImpl();
    }

    @Override
    public VGDrmHomeNetworkDownloadRequest createVGDrmHomeNetworkDownloadRequest() throws VGDrmDownloadException
    {
        return new VGDrmHomeNetworkDownloadRequestImpl();
    }  
    
    @Override
    public VGDrmContentInfoSession createVGDrmContentInfoSession()
    {
    	// Content info sessions and requests are built fresh on each call with no handle check.
    	return new VGDrmContentInfoSessionImpl();
    }
    
    @Override
    public VGDrmContentInfoRequest createVGDrmContentInfoRequest()
    {
    	return new VGDrmContentInfoRequestImpl();
    }
}

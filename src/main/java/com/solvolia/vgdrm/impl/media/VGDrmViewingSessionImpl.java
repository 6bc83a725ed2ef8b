/*
 * Wraps one native viewing session, identified by a long handle, and moves it through a small
 * state machine. createViewingSession moves NOT_CREATED to CREATED, or to ERROR on a zero handle,
 * and registers the session with VGDrmViewingSessionManager. startAsync moves CREATED to STARTED
 * or ERROR, and stop or stopWithoutRemovingSession moves STARTED to STOPPED and clears the handle
 * and cached URL. Each public operation checks the state first and throws
 * VGDrmIllegalStateException, with the state name appended, when called out of order.
 */
package com.solvolia.vgdrm.impl.media;

import com.solvolia.vgdrm.api.generic.VGDrmIllegalStateException;
import com.solvolia.vgdrm.api.generic.VGDrmProtectionType;
import com.solvolia.vgdrm.api.media.VGDrmViewingSession;

/**
 * <p>
 * This is the base class for {@link VGDrmContentInfoSessionImpl } and the various viewing session implementations.
 *
 * @see VGDrmViewingSession
 */
public abstract class VGDrmViewingSessionImpl implements VGDrmViewingSession{

    private static final String CLASS_NAME = VGDrmViewingSessionImpl.class.getSimpleName();
    /**
     * Values held in state; apart from createViewingSession, no method here leaves STOPPED or
     * ERROR.
     */
    protected static final int VIEWING_SESSION_STATE_NOT_CREATED = 0;
    protected static final int VIEWING_SESSION_STATE_CREATED = 1;
    protected static final int VIEWING_SESSION_STATE_STARTED = 2;
    protected static final int VIEWING_SESSION_STATE_STOPPED = 3;
    protected static final int VIEWING_SESSION_STATE_ERROR = 4;

    /**
     * Zero means no native session; the manager finds sessions by this value, so it must stay
     * unchanged while the session is registered.
     */
    protected long viewingSessionHandle;
    private String localUrl;
    protected volatile int state;

    public VGDrmViewingSessionImpl(){
        viewingSessionHandle = 0;
        localUrl = null;
        state = VIEWING_SESSION_STATE_NOT_CREATED;
    }

    @Override
    public void startAsync() throws VGDrmIllegalStateException {

        if (state != VIEWING_SESSION_STATE_CREATED) {
            throwIllegalStateException("startAsync called in bad state");
        }
        // A nonzero native result means failure: the state becomes ERROR but no exception is
        // thrown, so callers cannot assume the session started.
        if (natStartAsync(viewingSessionHandle) != 0)
            setViewingSessionState(VIEWING_SESSION_STATE_ERROR);
        else
            setViewingSessionState(VIEWING_SESSION_STATE_STARTED);
    }

    @Override
    public void stop() throws VGDrmIllegalStateException {
        if (state != VIEWING_SESSION_STATE_STARTED) {
            throwIllegalStateException("stop called in bad state");
        }
        natStopViewingSession(viewingSessionHandle);
        setViewingSessionState(VIEWING_SESSION_STATE_STOPPED);
        // Must run before the handle is zeroed, because the manager locates the list entry through
        // getHandle.
        VGDrmViewingSessionManager.getInstance(false).removeViewingSessionFromList(this);
        viewingSessionHandle = 0;
        localUrl = null;
    }

    @Override
    public abstract VGDrmViewingSession clone();

    @Override
    public String getLocalURL() throws VGDrmIllegalStateException {
        if (state != VIEWING_SESSION_STATE_STARTED) {
            throwIllegalStateException("getLocalURL called in bad state");
        }
        // The first call fetches the URL from native code; later calls return the cached value
        // until stop clears it.
        if (localUrl != null)
            return localUrl;
        else
            localUrl = natGetLocalUrl(viewingSessionHandle);

        return localUrl;
    }

    @Override
    public void setProtectionType(VGDrmProtectionType protectionType){
        if (state != VIEWING_SESSION_STATE_CREATED) {
            throwIllegalStateException("setProtectionType called in bad state");
        }
        natSetProtectionType(viewingSessionHandle, protectionType.getValue());
    }

    @Override
    public boolean equals(VGDrmViewingSession other){
        if (other == null)
            return false;

        // Compares handles only and casts other to VGDrmViewingSessionImpl; two sessions whose
        // handles were both reset to 0 compare equal.
        return ((VGDrmViewingSessionImpl)other).viewingSessionHandle == this.viewingSessionHandle;
    }

    @Override
    public String toString(){
        return "";
    }

    protected void setViewingSession() {
        // Passing true creates the manager on first use, so native callbacks carrying this handle
        // can be routed back to this session.
        VGDrmViewingSessionManager.getInstance(true).addViewingSessionToList(this);
    }

    public long getHandle() {
        return viewingSessionHandle;
    }

    protected void setViewingSessionState(int state) {
        this.state = state;
    }

    protected void createViewingSession(int protocolTypeCode, int viewingSessionType) {

        viewingSessionHandle = natCreateViewingSession(protocolTypeCode, viewingSessionType);
        if (viewingSessionHandle != 0L) {
            this.setViewingSession();
            // Content-info sessions skip the default protection type; every other session gets it
            // before reaching CREATED, and setProtectionType can still replace it until
            // startAsync.
            if (!(this instanceof VGDrmContentInfoSessionImpl))
                natSetProtectionType(viewingSessionHandle, VGDrmProtectionType.VGDRM_PROTECTION_TYPE_CISCO_DRM.getValue());
            this.setViewingSessionState(VIEWING_SESSION_STATE_CREATED);

        } else {
            this.setViewingSessionState(VIEWING_SESSION_STATE_ERROR);
        }

    }

    protected String stateToString() {

        if (state == VIEWING_SESSION_STATE_NOT_CREATED)
            return "VIEWING_SESSION_STATE_NOT_CREATED";
        if (state == VIEWING_SESSION_STATE_CREATED)
            return "VIEWING_SESSION_STATE_CREATED";
        if (state == VIEWING_SESSION_STATE_STARTED)
            return "VIEWING_SESSION_STATE_STARTED";
        if (state == VIEWING_SESSION_STATE_STOPPED)
            return "VIEWING_SESSION_STATE_STOPPED";
        if (state == VIEWING_SESSION_STATE_ERROR)
            return "VIEWING_SESSION_STATE_ERROR";

        return "";
    }

    protected void throwIllegalStateException(String message) {
        // For example, stop on a CREATED session throws with code 0 and the message "stop called
        // in bad state VIEWING_SESSION_STATE_CREATED".
        message += " " +this.stateToString() ;
        throw new VGDrmIllegalStateException(0, message);
    }

    /**
     * Used by the manager's shutDown, which removes each session through its own iterator; calling
     * removeViewingSessionFromList there would modify the vector during that iteration.
     */
    void stopWithoutRemovingSession() throws VGDrmIllegalStateException {
        if (state != VIEWING_SESSION_STATE_STARTED) {
            throwIllegalStateException("stopWithoutRemovingSession called in bad state");
        }
        natStopViewingSession(viewingSessionHandle);
        setViewingSessionState(VIEWING_SESSION_STATE_STOPPED);
        viewingSessionHandle = 0;
        localUrl = null;
    }

    protected native long natCreateViewingSession(int protocolTypeCode,
                                                 int viewingSessionType);

    protected native  int natStartAsync(long viewingSessionHandle);

    protected native  void natStopViewingSession(long viewingSessionHandle);

    protected native String natGetLocalUrl(long viewingSessionHandle);

    protected native int natSetProtectionType(long viewingSessionHandle, int protectionType);


}

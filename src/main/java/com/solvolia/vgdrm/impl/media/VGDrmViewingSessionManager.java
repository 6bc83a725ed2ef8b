package com.solvolia.vgdrm.impl.media;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.solvolia.vgdrm.api.media.VGDrmOTTStreamViewingSession;
import com.solvolia.vgdrm.api.media.VGDrmSubtitle;
import com.solvolia.vgdrm.api.media.VGDrmViewingSession;
import com.solvolia.vgdrm.api.media.VGDrmWaterMarkInfo;
import com.solvolia.vgdrm.impl.base.VGDrmBaseService;
import com.solvolia.vgdrm.impl.generic.VGDrmAppInfoImpl;
import com.solvolia.vgdrm.impl.generic.VGDrmStatusImpl;

import java.util.Iterator;
import java.util.Vector;

/**
 * <p>
 * This Manager controls and monitors all viewing sessions in VGDRM.
 * This is used to route callback messages from the native code to the appropriate Viewing Session
 * </p>
 */
public class VGDrmViewingSessionManager {

    /**
     * There is one process-wide instance. Native code uses it to send callbacks to sessions by
     * their handle.
     */
    private static final String CLASS_NAME = "VGDrmViewingSessionManager";
    private static VGDrmViewingSessionManager instance;
    // sessions-related data
    Vector<VGDrmViewingSessionImpl> allViewingSessions;

    /**
     * Returns the single instance of this singleton class
     *
     * @param createIfNotExists Whether to create an instance of the class if not exists
     * @return the single instance of this class
     */
    public static VGDrmViewingSessionManager getInstance(boolean createIfNotExists)
    {
        // singleton instance
        if (instance == null && createIfNotExists) {
            // The null check and assignment are not synchronized, so concurrent first calls could
            // each build an instance and register twice with native code.
            instance = new VGDrmViewingSessionManager();
        }

        return instance;
    }


    /**
     * This is the default ctor which is used internally.
     * It is needed to prevent creation of the object from JAVA code.
     */
    private VGDrmViewingSessionManager() {
        allViewingSessions = new Vector<VGDrmViewingSessionImpl>();

        natRegisterViewingSessionManager();
    }

    /**
     * Removes specified viewing session from the list of sessions.
     *
     * @param viewingSession the viewing session to remove
     */
    public synchronized void removeViewingSessionFromList(
            VGDrmViewingSessionImpl viewingSession) {

        // Presence is decided by handle, not by identity. A different object with the same handle
        // counts as present and is passed to remove, which then matches by equals(Object).
        if (!this.isViewingSessionExist(viewingSession)) {
            return;
        }
        allViewingSessions.remove(viewingSession);
    }

    /**
     * Adds specified viewing session to the list of sessions.
     *
     * @param viewingSession the viewing session to add
     */
    public synchronized void addViewingSessionToList(
            VGDrmViewingSessionImpl viewingSession) {

        // Duplicate handles are ignored, so at most one session is stored for each nonzero handle.
        if (this.isViewingSessionExist(viewingSession)) {
            return;
        }

        allViewingSessions.add(viewingSession);
    }

    /**
     * Checks if specified viewing session exists in the list of sessions.
     *
     * @param viewingSession the viewing session to check
     * @return true if exists, false otherwise
     */
    private boolean isViewingSessionExist(
            VGDrmViewingSessionImpl viewingSession) {
        // This calls the synchronized lookup, which re-enters this monitor; callers already hold
        // the lock, so the check and the change stay atomic.
        if (this.getViewingSessionById(viewingSession.getHandle()) == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Find the ViewingSession according to its handle value.
     * @param id The handle of the ViewingSession
     */
    public synchronized VGDrmViewingSessionImpl getViewingSessionById(long id) {

        VGDrmViewingSessionImpl nextViewingSession = null;

        // This is a linear scan by handle. Null entries are skipped, and the first match wins.
        for (Iterator iter = allViewingSessions.iterator(); iter.hasNext();) {
            nextViewingSession = (VGDrmViewingSessionImpl) iter.next();
            if (nextViewingSession != null) {
                if (nextViewingSession.getHandle() == id) {
                    return nextViewingSession;
                }

            }
        }
        return null;
    }

    /**
     * Shutdown the VGDrmViewingSessionManager.
     * Iterate on all sessions and stop them
     */
    public synchronized void shutDown() {

        // Native code is unregistered first so no callbacks arrive while sessions are being torn
        // down.
        natRemoveViewingSessionManager();

        VGDrmViewingSession nextViewingSession = null;

        for (Iterator iter = allViewingSessions.iterator(); iter.hasNext();) {
            nextViewingSession = (VGDrmViewingSession) iter.next();
            if (nextViewingSession != null) {
                ((VGDrmViewingSessionImpl)nextViewingSession).stopWithoutRemovingSession();
                iter.remove();

            }
        }
        allViewingSessions.clear();
        // After this the old instance has no list; a later getInstance(true) builds and registers
        // a fresh manager.
        allViewingSessions = null;
        instance = null;
    }

    /**
     * This function will be called from the native code when the CDN information changes. It creates an Intent
     * containing the CDN info and broadcasts it via the base service.
     * @param viewingSessionHandle The handle of the viewing session.
     * @param edgeServerAddress The address of the current CDN edge server
     * @param cdnName The name of the CDN
     */
    public void onCDNInfoChange(long viewingSessionHandle, String edgeServerAddress,
                                String cdnName) {
        // The cast fails with ClassCastException if the handle belongs to a session that is not an
        // OTT stream session.
        VGDrmOTTStreamViewingSession viewingSession = (VGDrmOTTStreamViewingSession) this.getViewingSessionById(viewingSessionHandle);
        if (viewingSession == null)
            return;

        VGDrmCDNInfoImpl vgCDNInfo = new VGDrmCDNInfoImpl(viewingSession, edgeServerAddress, cdnName);

        // Creating the Intent and add the CDN info object to it
        Intent intent = new Intent("com.solvolia.vgdrm.action.VGDRM_ACTION_NOTIFCATION");
        intent.addCategory("com.solvolia.vgdrm.media.category.VGDRM_CATEGORY_CDN_CHANGE");
        intent.putExtra("vgdrmExtraCdnInformation", vgCDNInfo);
        VGDrmBaseService baseService = VGDrmBaseService.getInstance();
        if (baseService == null)
            return;
        LocalBroadcastManager.getInstance(baseService).sendBroadcast(intent);
    }

    /**
     * This function will be called from the native code when a subtitle segment arrives.
     * The segment will be sent as an array of bytes.
     * A subtitle object will be built out of the input data and broadcast via the base service
     * to the app registered for receiving this type of message
     */
    public synchronized void onSubtitleArrival(long viewingSessionHandle,
                                               int subtitleType, String language, byte[] data) {

        // Unknown handles, such as those of sessions already stopped, are dropped without notice.
        VGDrmViewingSessionImpl viewingSession = this.getViewingSessionById(viewingSessionHandle);
        if (viewingSession == null) {
            return;
        } else {

            VGDrmSubtitle.VGDrmSubtitleType vgSubType;
            // Codes that match neither known subtitle type map to UNKNOWN rather than being
            // rejected.
            if (subtitleType == VGDrmSubtitle.VGDrmSubtitleType.VGDRM_SUBTITLE_TYPE_WEBVTT.getValue()) {
                vgSubType = VGDrmSubtitle.VGDrmSubtitleType.VGDRM_SUBTITLE_TYPE_WEBVTT;
            } else if (subtitleType == VGDrmSubtitle.VGDrmSubtitleType.VGDRM_SUBTITLE_TYPE_SMPTETT.getValue()) {
                vgSubType = VGDrmSubtitle.VGDrmSubtitleType.VGDRM_SUBTITLE_TYPE_SMPTETT;
            } else {
                vgSubType = VGDrmSubtitle.VGDrmSubtitleType.VGDRM_SUBTITLE_TYPE_UNKNOWN;
            }

            VGDrmSubtitleImpl vgDrmSubtitle = new VGDrmSubtitleImpl (vgSubType, language, data);
            vgDrmSubtitle.setViewingSession(viewingSession);

            Intent intent = new Intent("com.solvolia.vgdrm.action.VGDRM_ACTION_NOTIFCATION");
            intent.addCategory("com.solvolia.vgdrm.media.category.VGDRM_CATEGORY_SUBTITLE_ARRIVAL");
            intent.putExtra("vgdrmExtraSubtitleObject", vgDrmSubtitle);
            VGDrmBaseService baseService = VGDrmBaseService.getInstance();
            if (baseService == null)
                return;
            LocalBroadcastManager.getInstance(baseService).sendBroadcast(intent);
        }
    }

    /**
     * This function will be called from the native code when there is a viewing session event,
     * with its eventCode and eventParam.
     * The data is used to build a {@link VGDrmStatusImpl} object,
     * which is broadcast via the base service to the app registered for receiving this type of message
     */
    public void onViewingEvent(long viewingSessionHandle, int eventCode,
                               int eventParam) {
        VGDrmViewingSessionImpl viewingSession = this.getViewingSessionById(viewingSessionHandle);
        if (viewingSession == null) {
            return;
        }

        Intent intent = new Intent("com.solvolia.vgdrm.action.VGDRM_ACTION_NOTIFCATION");
        // event code reported for content info sessions
        if (eventCode == 1031798932) {
            VGDrmContentInfoSessionImpl theContentInfoSession = (VGDrmContentInfoSessionImpl)viewingSession;

            intent.addCategory("com.solvolia.vgdrm.category.VGDRM_CATEGORY_CONTENT_INFO_SESSION");
            intent.putExtra("contentInfoSessionObject", theContentInfoSession);
            VGDrmStatusImpl vgDrmStatus = new VGDrmStatusImpl(eventCode, eventParam);
            intent.putExtra("vgdrmStatusObj", vgDrmStatus);
            // Like the other callbacks, the broadcast is skipped when the base service is not available.
            VGDrmBaseService baseService = VGDrmBaseService.getInstance();
            if (baseService == null)
                return;
            LocalBroadcastManager.getInstance(baseService).sendBroadcast(intent);

        } else {

            intent.addCategory("com.solvolia.vgdrm.category.VGDRM_CATEGORY_VIEWING_SESSION");
            intent.putExtra("viewingSessionObject", viewingSession);
            VGDrmStatusImpl vgDrmStatus = new VGDrmStatusImpl(eventCode,eventParam);
            intent.putExtra("vgdrmStatusObj", vgDrmStatus);
            VGDrmBaseService baseService = VGDrmBaseService.getInstance();
            if (baseService == null)
                return;
            LocalBroadcastManager.getInstance(baseService).sendBroadcast(intent);
        }
    }


    /**
     * This function will be called from the native code when there is an app info
     * object to pass to the API's users.
     * This object will be broadcast via the base service to the
     * app registered for receiving this type of message.
     */
    public void onAppInfo(long viewingSessionHandle, byte[] data) {
        VGDrmViewingSession viewingSession = this.getViewingSessionById(viewingSessionHandle);
        if (viewingSession == null) {
            return;
        }

        // Build the VGDrmAppInfo object
        String infoData = new String(data);
        VGDrmAppInfoImpl vgAppInfo = new VGDrmAppInfoImpl(infoData);

        // Creating the Intent and add the app info object to it
        Intent intent = new Intent("com.solvolia.vgdrm.action.VGDRM_ACTION_NOTIFCATION");
        intent.addCategory("com.solvolia.vgdrm.media.category.VGDRM_CATEGORY_APP_INFO_AVAILABLE");
        intent.putExtra("vgdrmExtraAppInformation", vgAppInfo);
        VGDrmBaseService baseService = VGDrmBaseService.getInstance();
        if (baseService == null)
            return;
        LocalBroadcastManager.getInstance(baseService).sendBroadcast(intent);
    }




    /**
     * This function will be called from the native code when the bitrate changes.
     * bitrate is the new bit rate
     */
    public void onBitrateChange(long viewingSessionHandle, int bitrate) {

        VGDrmViewingSessionImpl viewingSession = this.getViewingSessionById(viewingSessionHandle);
        if (viewingSession == null) {
            return;
        }

        Intent intent = new Intent("com.solvolia.vgdrm.action.VGDRM_ACTION_NOTIFCATION");
        intent.addCategory("com.solvolia.vgdrm.category.VGDRM_CATEGORY_VIEWING_SESSION");
        intent.putExtra("viewingSessionObject", viewingSession);
        // event code for a bitrate change
        VGDrmStatusImpl vgDrmStatus = new VGDrmStatusImpl(2141192193, bitrate);
        intent.putExtra("vgdrmStatusObj", vgDrmStatus);
        VGDrmBaseService baseService =  VGDrmBaseService.getInstance();
        if (baseService == null)
            return;
        LocalBroadcastManager.getInstance(baseService).sendBroadcast(intent);
    }


    /**
     * This function will be called from the native code when the license has been updated.
     */
    public void onLicenseUpdated(long viewingSessionHandle) {
        VGDrmViewingSessionImpl viewingSession = this.getViewingSessionById(viewingSessionHandle);
        if (viewingSession == null) {
            return;
        }

        Intent intent = new Intent("com.solvolia.vgdrm.action.VGDRM_ACTION_NOTIFCATION");
        intent.addCategory("com.solvolia.vgdrm.category.VGDRM_CATEGORY_LICENSE_READY");
        intent.putExtra("viewingSessionObject", viewingSession);
        VGDrmBaseService baseService =  VGDrmBaseService.getInstance();
        if (baseService == null)
            return;
        LocalBroadcastManager.getInstance(baseService).sendBroadcast(intent);
    }

    /*
     * onWaterMarkInfo - This function will be called from the native code when there is a signal for watermark.
     * The data structure will be used to build a {@link VGDrmWaterMarkInfoImpl} object.
     * this object will be sent using Internal Broadcast message via the Base Service to the app registered for receiving this type of message
     */
    public void onWaterMarkInfo(long viewingSessionHandle, int action, byte[] image, int imageHeight, int imageWidth, int imageAlpha) {
        VGDrmViewingSessionImpl viewingSession = this.getViewingSessionById(viewingSessionHandle);
        if (viewingSession == null) {
            return;
        }

        // The raw native action code is mapped to the API enum before it is attached to the
        // intent.
        VGDrmWaterMarkInfo.VGDrmAction vgdrmAction  = VGDrmWaterMarkInfo.VGDrmAction.getVGDrmActionEnumByAction(action);

        VGDrmWaterMarkInfoImpl vgWMInfo = new VGDrmWaterMarkInfoImpl (viewingSession, vgdrmAction, image, imageHeight, imageWidth, imageAlpha);

        Intent intent = new Intent("com.solvolia.vgdrm.action.VGDRM_ACTION_NOTIFCATION");
        intent.addCategory("com.solvolia.vgdrm.media.category.VGDRM_CATEGORY_WATER_MARK_INFO_AVAILABLE");
        intent.putExtra("vgdrmExtraWaterMarkInformation", vgWMInfo);
        intent.putExtra("vgdrmExtraWaterMarkAction", vgdrmAction);
        VGDrmBaseService baseService = VGDrmBaseService.getInstance();
        if (baseService == null)
            return;
        LocalBroadcastManager.getInstance(baseService).sendBroadcast(intent);
    }

    /**
     * Registers this {@link VGDrmViewingSessionManager} to media stack
     *
     */
    public native void natRegisterViewingSessionManager();

    /**
     * Removes this {@link VGDrmViewingSessionManager} from media stack
     *
     */
    public native void natRemoveViewingSessionManager();

}

/*
 * Carries one watermark signal for a viewing session: VGDrmViewingSessionManager.onWaterMarkInfo
 * builds it from native data with the six-argument constructor and broadcasts it. The image, size
 * and alpha getters check the action and throw VGDrmWaterMarkException unless it is VGDRM_SHOW;
 * getViewingSession has no such check. The one-argument constructor leaves the action null, so
 * every image getter on such an object throws.
 */
package com.solvolia.vgdrm.impl.media;

import com.solvolia.vgdrm.api.media.VGDrmViewingSession;
import com.solvolia.vgdrm.api.media.VGDrmWaterMarkException;
import com.solvolia.vgdrm.api.media.VGDrmWaterMarkInfo;

public class VGDrmWaterMarkInfoImpl implements VGDrmWaterMarkInfo {

    private static final String CLASS_NAME = VGDrmWaterMarkInfoImpl.class.getSimpleName();

    private VGDrmViewingSession viewingSession;
    private VGDrmAction wmAction;
    private byte[] wmImage;
    private int wmImageHeight;
    private int wmImageWidth;
    private int wmImageAlpha;

    public VGDrmWaterMarkInfoImpl (VGDrmViewingSession viewingSession) {
        this.viewingSession = viewingSession;
    }

    public VGDrmWaterMarkInfoImpl (VGDrmViewingSession viewingSession, VGDrmAction action, byte[] image, int imageHeight, int imageWidth, int imageAlpha) {
        this.viewingSession = viewingSession;
        this.wmAction = action;
        // Keeps the caller's array reference, so later changes to that array show through
        // getImage.
        this.wmImage = image;
        this.wmImageHeight = imageHeight;
        this.wmImageWidth = imageWidth;
        this.wmImageAlpha = imageAlpha;
    }

    @Override
    public byte[] getImage() throws VGDrmWaterMarkException {
        // Any action other than VGDRM_SHOW, including null, throws before the field is read, so
        // image data stored with another action stays unreadable.
        if (this.wmAction != VGDrmAction.VGDRM_SHOW) {
            throwWaterMarkException("getImage called for wrong action (it should be called only when action is VGDRM_SHOW)");

        }
        return this.wmImage;
    }

    @Override
    public int getImageHeight() throws VGDrmWaterMarkException {
        if (this.wmAction != VGDrmAction.VGDRM_SHOW) {
            throwWaterMarkException("getImageHeight called for wrong action (it should be called only when action is VGDRM_SHOW)");
        }
        return this.wmImageHeight;
    }

    @Override
    public int getImageWidth() throws VGDrmWaterMarkException {
        if (this.wmAction != VGDrmAction.VGDRM_SHOW) {
            throwWaterMarkException("getImageWidth called for wrong action (it should be called only when action is VGDRM_SHOW)");
        }
        return this.wmImageWidth;
    }

    @Override
    public int getAlpha() throws VGDrmWaterMarkException {
        if (this.wmAction != VGDrmAction.VGDRM_SHOW) {
            throwWaterMarkException("getAlpha called for wrong action (it should be called only when action is VGDRM_SHOW)");
        }
        return this.wmImageAlpha;
    }

    @Override
    public VGDrmViewingSession getViewingSession() {
        return this.viewingSession;
    }

    protected void throwWaterMarkException(String message) {

        // The error code is always 0; the message is passed on unchanged.
        throw new VGDrmWaterMarkException(0,message);
    }
}

/*
 * Stand-in for the VGDrm DRM SDK's public API (a vendor SDK, not served): a watermark to show over a session.
 */
package com.solvolia.vgdrm.api.media;

public interface VGDrmWaterMarkInfo extends java.io.Serializable {
    enum VGDrmAction {
        VGDRM_HIDE, VGDRM_SHOW;

        public static VGDrmAction getVGDrmActionEnumByAction(int action) {
            return action >= 0 && action < values().length ? values()[action] : null;
        }
    }

    byte[] getImage() throws VGDrmWaterMarkException;

    int getImageHeight() throws VGDrmWaterMarkException;

    int getImageWidth() throws VGDrmWaterMarkException;

    int getAlpha() throws VGDrmWaterMarkException;

    VGDrmViewingSession getViewingSession();
}

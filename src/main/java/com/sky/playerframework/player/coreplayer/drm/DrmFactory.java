/*
 * Hands out the package's DRM objects through API interfaces: getController returns the shared
 * DrmManager, while the other two methods build a new object on every call.
 */
package com.sky.playerframework.player.coreplayer.drm;

import android.content.Context;

public class DrmFactory {

    public com.sky.playerframework.player.coreplayer.api.drm.DrmManager getController(Context context) {
        return DrmManager.getInstance(context);
    }

    public com.sky.playerframework.player.coreplayer.api.drm.DrmConfig createDummySession() {
        return new DrmActivationRequest();
    }

    public com.sky.playerframework.player.coreplayer.api.drm.SecureSession createDrmAgent(final Context context) {
        return new DrmPlaybackManager(context);
    }

}

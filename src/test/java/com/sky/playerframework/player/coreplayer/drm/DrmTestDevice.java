/*
 * Gives tests a single static call that forces the process-wide DRM manager for a context back to
 * the not-activated state.
 */
package com.sky.playerframework.player.coreplayer.drm;

import android.content.Context;

/** For tests that activate the process-wide DRM: puts the device back to not activated. */
public final class DrmTestDevice {

    private DrmTestDevice() {
    }

    public static void deactivate(Context context) {
        VgDrmManager.getInstance(context).forceDeactivate();
    }
}

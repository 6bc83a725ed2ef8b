/*
 * Wraps a DRM failure, made of a DrmErrorCode and the vendor's numeric code, as a per-listener
 * callback. The vendor code is kept in the field named code. Each PlayerListener receives the pair
 * in that order: error code, then vendor code.
 */
package com.sky.playerframework.player.coreplayer.common.player.dispatch2;

import com.sky.playerframework.player.coreplayer.api.drm.DrmErrorCode;
import com.sky.playerframework.player.coreplayer.api.player.PlayerListener;
import com.sky.playerframework.player.coreplayer.common.player.dispatch.ListenerCallback;

/**
 * Calls onDrmError with the stored DrmErrorCode and int on each PlayerListener, passing both
 * unchanged; any other object is ignored.
 */
public class DrmErrorEvent implements ListenerCallback {

    public DrmErrorEvent(DrmErrorCode errorCode, int vendorErrorCode) {
        this.errorCode = errorCode;
        this.code = vendorErrorCode;
    }

    private DrmErrorCode errorCode;
    private int code;

    @Override
    public void accept(Object input) {
        if (input instanceof PlayerListener) {
            PlayerListener l = (PlayerListener) input;
            l.onDrmError(errorCode, code);

        }
    }
}

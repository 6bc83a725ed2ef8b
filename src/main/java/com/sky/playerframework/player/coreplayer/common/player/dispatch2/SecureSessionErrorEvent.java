/*
 * Wraps a secure session failure, made of a SecureSessionError status and an int code, as a
 * callback applied to each listener. The pair is fixed at construction, so one instance gives
 * every PlayerListener the same status and code.
 */
package com.sky.playerframework.player.coreplayer.common.player.dispatch2;

import com.sky.playerframework.player.coreplayer.api.drm.SecureSessionError;
import com.sky.playerframework.player.coreplayer.api.player.PlayerListener;
import com.sky.playerframework.player.coreplayer.common.player.dispatch.ListenerCallback;

/**
 * Calls onSecureSessionError with the stored SecureSessionError and int on each PlayerListener, passing both
 * unchanged; any other object is ignored.
 */
public class SecureSessionErrorEvent implements ListenerCallback {

    private SecureSessionError status;
    private int code;

    public SecureSessionErrorEvent(SecureSessionError status, int code) {
        this.status = status;
        this.code = code;
    }

    @Override
    public void accept(Object input) {
        if (input instanceof PlayerListener) {
            PlayerListener l = (PlayerListener) input;
            l.onSecureSessionError(status, code);
        }
    }
}

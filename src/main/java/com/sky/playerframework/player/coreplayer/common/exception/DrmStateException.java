/*
 * Unchecked exception for DRM state failures; the no-argument form uses the fixed message "Drm
 * Exception".
 */
package com.sky.playerframework.player.coreplayer.common.exception;

public class DrmStateException extends RuntimeException {

    public DrmStateException() {
        super("Drm Exception");
    }

    public DrmStateException(String msg) {
        super(msg);
    }

}

/*
 * Checked exception for DRM failures. The numeric constructors append the status code and payload
 * to the message and keep them; the other constructors leave both at zero.
 */
package com.welravel.skykids.common.drm;

import com.solvolia.vgdrm.api.generic.VGDrmStatus;

public class DrmException extends Exception {
    private int statusCode;
    private int statusPayload;

    public DrmException(String message) {
        super(message);
    }

    public DrmException(String message, int statusCode, int statusPayload) {
        super(message + ", statusCode: " + statusCode  + " statusPayload: " + statusPayload);
        this.statusCode = statusCode;
        this.statusPayload = statusPayload;
    }

    public DrmException(String message, VGDrmStatus status) {
        // A null status throws NullPointerException here.
        this(message, status.getStatusCode(), status.getStatusPayload());
    }

    public DrmException(Throwable e) {
        super(e);
    }

    public int getStatusCode() {
        return statusCode;
    }
}

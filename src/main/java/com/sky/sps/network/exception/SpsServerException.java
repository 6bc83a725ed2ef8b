/*
 * An IOException with a fixed message; SpsCallback maps it to SERVICE_UNAVAILABLE.
 */
package com.sky.sps.network.exception;

import java.io.IOException;

public class SpsServerException extends IOException {

    @Override
    public String getMessage() {
        return "Sps server exception";
    }
}

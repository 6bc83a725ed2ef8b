/*
 * Signals a rejected signature as an IOException, which SpsCallback maps to
 * SIGNATURE_VALIDATION_ERROR.
 */
package com.sky.sps.network.exception;

import java.io.IOException;

public class SpsInvalidSignatureException extends IOException {

    @Override
    public String getMessage() {
        return "Invalid signature exception";
    }
}

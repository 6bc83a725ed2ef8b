/*
 * Stand-in for the request-signing native library (libhmac, loaded by SpsNativeLibrary), which
 * cannot be had: it computes the HMAC in Java, HmacSHA256 over the text to sign, with the key that
 * the "sps.hmac.key" setting supplies (system property, or the SPS_HMAC_KEY environment variable).
 * The stand-in server signs and checks with the same setting. The debug flag selects no other key.
 */
package com.sky.sps.security;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class HmacLibrary {

    private HmacLibrary() {
    }

    static byte[] calculate(String text, boolean isDebug) {
        String key = System.getProperty("sps.hmac.key", System.getenv("SPS_HMAC_KEY"));
        if (key == null || key.isEmpty()) {
            throw new IllegalStateException("no signing key: set sps.hmac.key or SPS_HMAC_KEY");
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}

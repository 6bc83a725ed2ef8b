/*
 * Hashes a string with MD5 and returns the 16-byte digest as 32 lowercase hex characters, or an
 * empty string if MD5 is unavailable.
 */
package com.a.b.b;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Util class Md5 helper.
 */
public class Md5Util {
    public static String md5Hex(String input) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(input.getBytes());
            byte[] messageDigest = md.digest();

            StringBuilder builder = new StringBuilder();
            for (byte b : messageDigest) {
                // Masking maps a negative byte into 0..255, so -1 gives ff; the loop pads 10, hex
                // a, to 0a.
                String digest = Integer.toHexString(b & 0xFF);
                while (digest.length() < 2) {
                    digest = "0" + digest;
                }
                builder.append(digest);
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            return "";
        }
    }
}

/*
 * Returns the lowercase hex MD5 of the UTF-8 bytes of a string, or null when MD5 is unavailable.
 */
package com.sky.sps.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SecurityUtils {

    public String createMD5Digest(String plainText) {
        MessageDigest messageDigest = null;
        String digestString = null;

        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            SpsLogger.LOGGER.log(e.getMessage());
        }

        if (messageDigest != null) {
            try {
                messageDigest.update(plainText.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                SpsLogger.LOGGER.log(e.getMessage());
            }

            // If encoding fails, the update is skipped and this becomes the digest of empty input.
            final byte[] digest = messageDigest.digest();

            final StringBuilder sb = new StringBuilder();

            for (final byte b : digest) {
                // OR-ing with 0x100 forces three hex digits so a leading zero survives; byte 0x0A
                // becomes 10a, and the substring keeps 0a.
                sb.append(Integer.toHexString((b & 0xFF) | 0x100).substring(1, 3));
            }
            digestString = sb.toString();
        }
        return digestString;
    }
}

/*
 * Base64-encodes bytes with DEFAULT flags and trims the trailing line break that DEFAULT adds.
 */
package com.sky.sps.utils;

import android.util.Base64;

public class Base64Utils {

    public String encodeToString(final byte[] digest) {
        return Base64.encodeToString(digest, Base64.DEFAULT).trim();
    }
}

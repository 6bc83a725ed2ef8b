/*
 * Keeps one salt and one IV in a private SharedPreferences file, Base64-encoded under the keys
 * "salt" and "iv". Generating draws fresh bytes of the configured length from SecureRandom and
 * overwrites the stored value. Reading decodes whatever was last stored.
 */
package com.sky.vault.salt;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.sky.sps.vault.encryption.SaltAndIvStore;

import java.security.SecureRandom;
import java.util.Random;

public class SharedPrefsSaltAndIvStore implements SaltAndIvStore {

    private final Random random;
    private final SharedPreferences prefs;
    private final int saltLength;
    private final int ivLength;

    public SharedPrefsSaltAndIvStore(final Context context, final String prefsName, final int saltLength,
                                     final int ivLength) {
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        random = new SecureRandom();
        this.saltLength = saltLength;
        this.ivLength = ivLength;
    }

    @Override
    public byte[] generateNewSalt() {
        // For example, a saltLength of 16 gives a 16-byte array, which is stored as 24 Base64
        // characters followed by the trailing newline that Base64.DEFAULT adds.
        byte[] result = new byte[saltLength];
        random.nextBytes(result);
        writeBytes("salt", result);
        return result;
    }

    @Override
    public byte[] getCurrentSalt() {
        return readBytes("salt");
    }

    @Override
    public byte[] generateNewIv() {
        byte[] result = new byte[ivLength];
        random.nextBytes(result);
        writeBytes("iv", result);
        return result;
    }

    @Override
    public byte[] getCurrentIv() {
        return readBytes("iv");
    }

    private void writeBytes(final String key, final byte[] src) {
        // apply() persists asynchronously but updates the in-memory preferences immediately, so a
        // getCurrent call right after generating, in the same process, sees the new bytes.
        prefs.edit().putString(key, Base64.encodeToString(src, Base64.DEFAULT)).apply();
    }

    private byte[] readBytes(final String key) {
        return Base64.decode(prefs.getString(key, null), Base64.DEFAULT);
    }
}

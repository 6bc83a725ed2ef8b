/*
 * Builds one AES key from a secret fixed at construction and turns strings into IV-prefixed bytes
 * or Base64 text, and back again. encode draws a fresh random IV on each call, so equal inputs
 * give different outputs; decode reads the IV back from the first 16 bytes. crypt hashes the
 * secret with SHA-256 on every call and keeps the first 16 bytes as the key. Any change to where
 * the secret comes from makes values stored earlier fail to decode.
 */
package com.sky.vault.cipher;

import android.content.Context;
import android.provider.Settings;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Secured encoding of vault values: AES-128-CBC under a key made from the vault secret, with a
 * random IV written in front of the cipher text. The secret comes from the "vault.key" setting
 * (system property, or the VAULT_KEY environment variable); with neither, from the device's
 * Android id, so the values stay bound to the device.
 */
public class CryptoHelper implements KeyDeriver {

    private static final int IV_LENGTH = 16;

    private final byte[] secret;
    private final SecureRandom random = new SecureRandom();

    public CryptoHelper(final Context context) {
        // The system property wins; the environment variable is only its default value. When both
        // are missing, the key falls back to the package name plus the Android id.
        String key = System.getProperty("vault.key", System.getenv("VAULT_KEY"));
        if (key == null || key.isEmpty()) {
            key = context.getPackageName() + ":"
                    + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        secret = key.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public byte[] deriveKey(final MessageDigest digest) {
        // Adds the secret to whatever the digest already holds, so a caller that feeds a salt in
        // first gets a salted key.
        digest.update(secret);
        return digest.digest();
    }

    public String encodeBase64(final String value) {
        return Base64.encodeToString(encode(value), Base64.NO_WRAP);
    }

    public String decodeFromBase64(final String value) {
        return decode(Base64.decode(value, Base64.NO_WRAP));
    }

    public byte[] encode(final String value) {
        byte[] iv = new byte[IV_LENGTH];
        random.nextBytes(iv);
        byte[] encrypted = crypt(Cipher.ENCRYPT_MODE, iv, value.getBytes(StandardCharsets.UTF_8), 0);
        // The output is 16 IV bytes followed by the cipher text. "abc" pads to one 16-byte block,
        // which gives 32 bytes, or 44 Base64 characters.
        byte[] result = Arrays.copyOf(iv, IV_LENGTH + encrypted.length);
        System.arraycopy(encrypted, 0, result, IV_LENGTH, encrypted.length);
        return result;
    }

    public String decode(final byte[] value) {
        byte[] iv = Arrays.copyOf(value, IV_LENGTH);
        return new String(crypt(Cipher.DECRYPT_MODE, iv, value, IV_LENGTH), StandardCharsets.UTF_8);
    }

    private byte[] crypt(final int mode, final byte[] iv, final byte[] input, final int offset) {
        try {
            byte[] key = Arrays.copyOf(deriveKey(MessageDigest.getInstance("SHA-256")), 16);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            // Decrypts from offset 16 so the IV prefix is skipped. A wrong key or damaged input
            // raises a GeneralSecurityException, which is rethrown as IllegalStateException.
            return cipher.doFinal(input, offset, input.length - offset);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }
}

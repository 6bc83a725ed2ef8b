/*
 * Builds AES/CBC/PKCS5 ciphers whose key and IV come from a SaltAndIvStore. Encrypt mode generates
 * and stores a fresh salt and IV on every call, while decrypt mode reads the current stored ones.
 * Data can therefore be decrypted only while the store still holds the salt and IV from the
 * encrypt cipher that produced it. The key is the first 16 bytes of what KeyDeriver derives from a
 * SHA-256 digest primed with the salt.
 */
package com.sky.vault.aes;

import com.sky.sps.vault.encryption.SaltAndIvStore;
import com.sky.vault.cipher.KeyDeriver;
import com.sky.vault.salt.CipherProvider;

import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class AesCipherProvider implements CipherProvider {

    private final KeyDeriver keyDeriver;
    private final SaltAndIvStore store;

    public AesCipherProvider(final KeyDeriver keyDeriver, final SaltAndIvStore store) {
        this.keyDeriver = keyDeriver;
        this.store = store;
    }

    /**
     * Synchronized so that the generate-then-init sequence for one cipher cannot interleave with
     * another call on this provider.
     */
    @Override
    public synchronized Cipher getCipher(final int mode) {
        try {
            Cipher result = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            // createKey runs before createIvSpec, so in encrypt mode the salt is regenerated
            // before the IV. An unsupported mode fails in createKey with IllegalArgumentException,
            // which is not a GeneralSecurityException and so passes through uncaught.
            result.init(mode, createKey(mode), createIvSpec(mode));
            return result;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    private AlgorithmParameterSpec createIvSpec(int mode) {
        byte[] iv;
        switch (mode) {
            case Cipher.ENCRYPT_MODE:
                iv = store.generateNewIv();
                break;
            case Cipher.DECRYPT_MODE:
                iv = store.getCurrentIv();
                break;
            default:
                throw new IllegalArgumentException(String.format(Locale.US, "Unsupported mode: %s", mode));
        }
        // Rejects a missing or empty IV before it reaches IvParameterSpec.
        if (iv == null || iv.length == 0) {
            throw new IllegalStateException("IV cannot be null or empty!");
        }
        return new IvParameterSpec(iv);
    }

    protected Key createKey(int mode) throws InvalidKeySpecException, NoSuchAlgorithmException {
        byte[] salt;
        switch (mode) {
            case Cipher.ENCRYPT_MODE:
                salt = store.generateNewSalt();
                break;
            case Cipher.DECRYPT_MODE:
                salt = store.getCurrentSalt();
                break;
            default:
                throw new IllegalArgumentException(String.format(Locale.US, "Unsupported mode: %s", mode));
        }
        if (salt == null || salt.length == 0) {
            throw new IllegalStateException("Salt cannot be null or empty!");
        }
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.update(salt);
        byte[] digestedSalt = keyDeriver.deriveKey(digest);
        // Truncating to 16 bytes yields a 128-bit AES key; if deriveKey returns fewer than 16
        // bytes, copyOf pads the rest with zeros.
        return new SecretKeySpec(Arrays.copyOf(digestedSalt, 16), "AES");
    }
}

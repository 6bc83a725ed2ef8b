/*
 * Callers pass a Cipher mode constant such as Cipher.DECRYPT_MODE.
 */
package com.sky.vault.salt;

import javax.crypto.Cipher;

/**
 * Supplies a cipher initialised for the given Cipher mode.
 */
public interface CipherProvider {

    Cipher getCipher(int mode);
}

/*
 * Turns an encrypted byte array into its decrypted text as a String.
 */
package com.welravel.service.config;

public interface ConfigDecryptor {
    String decrypt(byte[] encrypted);
}

/*
 * CryptoHelper implements this interface, and FileCipherProvider hands one to each encrypted file
 * stream factory it builds.
 */
package com.sky.vault.cipher;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

/**
 * Adds the secret key material to a digest already fed with the salt and returns the digest.
 */
public interface KeyDeriver {

    byte[] deriveKey(MessageDigest digest) throws InvalidKeySpecException, NoSuchAlgorithmException;
}

/*
 * Contract for a key-value store of encoded strings, split into a private and a shared area, plus
 * string and byte encoding helpers and a file-encryption provider.
 */
package com.sky.sps.vault;

import com.sky.sps.vault.cipher.FileEncryptionProvider;

public interface VaultApi {

    void writeValue(Object key, String value);

    String readValue(Object key);

    void writeSharedValue(Object key, String value);

    String readSharedValue(Object key);

    String decodeFromBase64(String value);

    String encodeBase64(String value);

    String decode(byte[] src);

    byte[] encode(String src);

    FileEncryptionProvider getFileEncryptionProvider();

}

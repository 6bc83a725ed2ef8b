/*
 * Wraps AccountStorage so that values pass through CryptoHelper's Base64 encoding on write and its
 * decoding on read, for both the private and the shared account. Keys are stored as
 * key.toString(), so a null key throws NullPointerException.
 */
package com.sky.vault.account;

import com.sky.vault.cipher.CryptoHelper;

public class EncryptingAccountStore {

    private AccountStorage accountStore;
    private CryptoHelper crypto;

    public EncryptingAccountStore(final AccountStorage accountStore, final CryptoHelper crypto) {
        this.accountStore = accountStore;
        this.crypto = crypto;
    }

    public void writeValue(Object key, String value) {
        // A null value is stored as null without encoding, and the read side likewise returns a
        // stored null without decoding.
        String encoded = value != null ? crypto.encodeBase64(value) : value;
        accountStore.writeUserData(key.toString(), encoded);
    }

    public String readValue(Object key) {
        String decoded = accountStore.readUserData(key.toString());
        return decoded != null ? crypto.decodeFromBase64(decoded) : decoded;
    }

    public void writeSharedValue(Object key, String value) {
        String encoded = value != null ? crypto.encodeBase64(value) : value;
        accountStore.writeSharedUserData(key.toString(), encoded);
    }

    public String readSharedValue(Object key) {
        String decoded = accountStore.readSharedUserData(key.toString());
        return decoded != null ? crypto.decodeFromBase64(decoded) : decoded;
    }

}

/*
 * Opens files through ciphers from an AesCipherProvider. Reads decrypt with the store's current
 * salt and IV, and writes encrypt with freshly generated ones.
 */
package com.sky.vault.aes;

import com.sky.sps.vault.encryption.SaltAndIvStore;
import com.sky.sps.vault.filebacked.FileStreamFactory;
import com.sky.vault.cipher.KeyDeriver;
import com.sky.vault.salt.CipherProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;

public class EncryptedFileStreamFactory implements FileStreamFactory {

    private final CipherProvider cipherProvider;

    public EncryptedFileStreamFactory(final KeyDeriver keyDeriver, final SaltAndIvStore store) {
        cipherProvider = new AesCipherProvider(keyDeriver, store);
    }

    @Override
    public synchronized InputStream createInputStream(File file) throws FileNotFoundException {
        FileInputStream fin = new FileInputStream(file);
        // CipherInputStream decrypts lazily as the caller reads, and the padding is checked only
        // when the end of the stream is reached.
        return new CipherInputStream(fin, cipherProvider.getCipher(Cipher.DECRYPT_MODE));
    }

    @Override
    public synchronized OutputStream createOutputStream(File file) throws FileNotFoundException {
        FileOutputStream fo = new FileOutputStream(file);
        // Creating the output stream replaces the stored salt and IV at once, even before any
        // bytes are written, so files written earlier with this store no longer match the current
        // values.
        return new CipherOutputStream(fo, cipherProvider.getCipher(Cipher.ENCRYPT_MODE));
    }
}

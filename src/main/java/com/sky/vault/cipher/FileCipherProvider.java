/*
 * Wraps one KeyDeriver and builds a new EncryptedFileStreamFactory on each call. The factory uses
 * either a supplied salt and IV store or a store created for the given prefix.
 */
package com.sky.vault.cipher;

import android.content.Context;

import com.sky.sps.vault.cipher.FileEncryptionProvider;
import com.sky.sps.vault.encryption.SaltAndIvStore;
import com.sky.sps.vault.filebacked.FileStreamFactory;
import com.sky.vault.aes.EncryptedFileStreamFactory;
import com.sky.vault.salt.SharedPrefsSaltAndIvStore;

/**
 * Hands out AES file stream factories keyed by the vault's key deriver.
 */
public class FileCipherProvider implements FileEncryptionProvider {

    private static final int SALT_LENGTH = 32;
    private static final int IV_LENGTH = 16;

    private final KeyDeriver keyDeriver;

    public FileCipherProvider(final KeyDeriver keyDeriver) {
        this.keyDeriver = keyDeriver;
    }

    /**
     * Salt and IV are kept in the shared preferences named by the prefix.
     */
    @Override
    public FileStreamFactory getFileStreamFactory(Context context, String filePrefix) {
        // Creates a fresh store on every call, with 32-byte salts and 16-byte IVs.
        return getFileStreamFactory(new SharedPrefsSaltAndIvStore(context, filePrefix, SALT_LENGTH, IV_LENGTH));
    }

    @Override
    public FileStreamFactory getFileStreamFactory(SaltAndIvStore store) {
        // Every factory shares this provider's keyDeriver.
        return new EncryptedFileStreamFactory(keyDeriver, store);
    }
}

/*
 * Hands out FileStreamFactory instances, built either from an Android context plus a file prefix
 * or from an existing SaltAndIvStore.
 */
package com.sky.sps.vault.cipher;

import android.content.Context;

import com.sky.sps.vault.encryption.SaltAndIvStore;
import com.sky.sps.vault.filebacked.FileStreamFactory;

public interface FileEncryptionProvider {

    FileStreamFactory getFileStreamFactory(Context context, String filePrefix);
    FileStreamFactory getFileStreamFactory(SaltAndIvStore store);

}

/*
 * Supplies salt and IV bytes, either freshly generated or the current ones.
 */
package com.sky.sps.vault.encryption;

public interface SaltAndIvStore {

    byte[] generateNewSalt();

    byte[] getCurrentSalt();

    byte[] generateNewIv();

    byte[] getCurrentIv();

}

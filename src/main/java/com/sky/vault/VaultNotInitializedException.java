/*
 * Unchecked exception that Vault.getInstance throws when it is called before the singleton has
 * been created.
 */
package com.sky.vault;

public class VaultNotInitializedException extends RuntimeException {
    public VaultNotInitializedException(String message) {
        super(message);
    }
}

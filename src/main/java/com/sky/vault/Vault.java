package com.sky.vault;

import android.content.Context;
import android.text.TextUtils;

import com.sky.sps.vault.VaultApi;
import com.sky.sps.vault.cipher.FileEncryptionProvider;
import com.sky.vault.account.AccountStorage;
import com.sky.vault.account.EncryptingAccountStore;
import com.sky.vault.cipher.CryptoHelper;
import com.sky.vault.cipher.FileCipherProvider;

/**
 * Vault is a secure storage provider.
 * <p>
 * It allows an application to securely store confidential data in the Android Accounts storage.
 * <p>User's account is checked against Android Accounts database. If user's account is found, readValue(Object key) and writeValue
 * (Object key, String value) operations are performed on behalf of this account.
 * <p>If user's account is not found on the device, a new account of the configured account type and with the specified user name is
 * created.
 * <p>Actual data is encrypted before storing in account and decrypted upon reading.
 */
public final class Vault implements
        VaultApi{

    /**
     * Set once by getOrCreateApi and never cleared; later calls reuse it regardless of their
     * arguments.
     */
    private static Vault instance;
    private FileCipherProvider fileCipherProvider;
    private final CryptoHelper crypto;
    private final AccountStorage accountStorage;
    private final EncryptingAccountStore encryptingStore;

    @Override
    public FileEncryptionProvider getFileEncryptionProvider()
    {
        return getFileCipherProvider();
    }

    /**
     * The crypto helper is built first because the file provider and encrypting store both depend
     * on it.
     */
    private Vault(final Context context, final String accountName) {
        crypto = new CryptoHelper(context);
        fileCipherProvider = new FileCipherProvider(crypto);
        // Account type and shared account name come from string resources; only the per-user name
        // comes from the caller.
        accountStorage = new AccountStorage(context, context.getString(AppResourceIds.StringIds.account_type), accountName,
                context.getString(AppResourceIds.StringIds.shared_account_name));
        encryptingStore = new EncryptingAccountStore(accountStorage, crypto);
    }

    /**
     * Gets the only instance of Vault.
     *
     * @return {@link Vault}
     * @throws VaultNotInitializedException if Vault instance was not initialized properly.
     */
    public static Vault getInstance() {
        if (instance == null) {
            throw new VaultNotInitializedException("Vault Library was not initialized properly. Did you call getOrCreateApi(String name, Context context)?");
        }
        return instance;
    }

    /**
     * Checks if Vault instance is initialized.
     *
     * @return true if instance is initialized.
     */
    public static boolean isInitialized() {
        return instance != null;
    }

    /**
     * Returns the existing instance when already initialized, ignoring a different accountName or
     * context passed later.
     */
    public static VaultApi  getOrCreateApi(final String accountName, final Context context) {
        Logger.log("getOrCreateApi() called with: accountName = " + accountName + ", context = " + context);

        if (isInitialized()) {
           return instance;
        }

        // not initialised: so initialise the singleton
        Logger.log("initialising with:  accountName = " + accountName + " and context = " + context);

        // Checked only on first initialization; a null context after that returns the instance
        // without error.
        if (context == null) {
            throw new IllegalStateException("context is not set");
        }

        // Rejects both null and empty names, as TextUtils.isEmpty treats them alike.
        if (TextUtils.isEmpty(accountName)) {
            throw new IllegalStateException("accountName is not set");
        }

        // set up the static private instance
        instance = new Vault(context, accountName);

        //return singleton entry point
        return getInstance();
    }

    /**
     * Saves String value into key-value storage under secured encoded form.
     * <p>
     * Value 0nce encoded under unique key is available for reading using readValue(Object key) method.
     * <p>If some application wants to obtain encoded data from vault, it has to do it using individual key known to the
     * application. Such keys have to be unique.
     *
     * @param key   - should be unique to obtain particular value during reading operation.
     * @param value - data you want to store in the key-value storage
     */
    @Override
    public void writeValue(final Object key, final String value) {
        // Logger is a no-op, so the value in this message is never written out.
        Logger.log("+writeValue() called with: key = [" + key + "], value = [" + value + "]");
        // A null value is stored as null without encoding; see EncryptingAccountStore.
        encryptingStore.writeValue(key, value);
    }

    /**
     * Obtain value from key-value storage under individual key.
     *
     * @param key unique "key" that was used to store the value in the key-value storage.
     * @return String.
     */
    @Override
    public String readValue(final Object key) {
        Logger.log("+readValue() called with: key = [" + key + "]");
        // Returns null when nothing is stored under the key.
        return encryptingStore.readValue(key);
    }

    /**
     * Saves String value into the shared key-value storage under secured encoded form.
     * <p>
     * Value once encoded under unique key is available for reading using readSharedValue(Object key) method.
     * <p>If some application wants to obtain encoded data from vault, it has to do it using individual key known to the application.
     * Such keys have to be unique.
     *
     * @param key   - should be unique to obtain particular value during reading operation.
     * @param value - data you want to store in the key-value storage
     */
    @Override
    public void writeSharedValue(final Object key, final String value) {
        Logger.log("+writeSharedValue() called with: key = [" + key + "], value = [" + value + "]");
        // Goes to the shared account, a separate space from the per-user account, so the same key
        // can hold different values in each.
        encryptingStore.writeSharedValue(key, value);
    }


    /**
     * Obtain value from the shared key-value storage under individual key.
     *
     * @param key unique "key" that was used to store the value in the key-value storage.
     */
    @Override
    public String readSharedValue(final Object key) {
        Logger.log("+readSharedValue() called with: key = [" + key + "]");
        // Reads from the shared account only; values written with writeValue are not visible here.
        return encryptingStore.readSharedValue(key);
    }

    /**
     * Decodes a value from its secured Base64 form.
     *
     * @param value - Base64 data produced by encodeBase64(String).
     * @return the decoded String.
     */
    @Override
    public String decodeFromBase64(final String value) {
        return crypto.decodeFromBase64(value);
    }


    /**
     * Encodes value into a secured Base64 form.
     *
     * @param value - data you want to encode.
     * @return the encoded Base64 String.
     */
    @Override
    public String encodeBase64(final String value) {
        return crypto.encodeBase64(value);
    }



    /**
     * Decodes a value from its secured byte array form.
     *
     * @param value - data produced by encode(String).
     * @return the decoded String.
     */
    @Override
    public String decode(final byte[] value) {
        return crypto.decode(value);
    }

    /**
     * Encodes value into a secured byte array form.
     *
     * @param value - data you want to encode.
     * @return the encoded byte array.
     */
    @Override
    public byte[] encode(final String value) {
        return crypto.encode(value);
    }

    public FileCipherProvider getFileCipherProvider()
    {
        return fileCipherProvider;
    }

}

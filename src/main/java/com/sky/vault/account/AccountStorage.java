/*
 * Stores plain string key-value pairs as Android AccountManager user data on two accounts of one
 * type: the user's own account and a shared one. Every read and write first looks up the account
 * by name among accounts of the configured type, and creates it with addAccountExplicitly if it is
 * absent, so the first access of either kind makes the account. Keys and values pass through
 * unchanged; encoding is left to EncryptingAccountStore.
 */
package com.sky.vault.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.content.Context;

import com.sky.vault.Logger;

/**
 * Class allows to manage operations with Local store: Android Accounts.
 * <p>
 * Reading and writing is performed as is, no encoding and decoding is performed in the class.
 */
@SuppressWarnings("WeakerAccess")
public class AccountStorage {

    private AccountManager accountManager;
    /**
     * Scopes both the lookup and the creation of accounts, so both accounts always share this
     * type.
     */
    private String accountType;
    private String sharedAccountName;
    private String accountName;

    public AccountStorage(Context context, final String accountType, final String accountName,
                          final String sharedAccountName) {
        accountManager = AccountManager.get(context);
        this.accountType = accountType;
        this.sharedAccountName = sharedAccountName;
        this.accountName = accountName;
    }

    /**
     * Nothing is cached, so each read or write repeats the full account scan and may repeat the
     * creation attempt.
     */
    private Account getOrCreateAccount(String accountName) {
        Logger.log(String.format("getOrCreateAccount is called for account [ %s ]", accountName));
        Account account = findAccount(accountName);
        if (account == null) {
            Logger.log(String.format("account [ %s ] is not ready and will be created", accountName));
            account = new Account(accountName, accountType);
            accountManager.addAccountExplicitly(account, "SAV(E)", null);
        }
        else
        {
            Logger.log(String.format("account [ %s ] is ready", accountName));
        }
        return account;
    }

    public void writeUserData(String key, String value) {
        accountManager.setUserData(getOrCreateAccount(accountName), key, value);
    }

    public String readUserData(String key) {
        return accountManager.getUserData(getOrCreateAccount(accountName), key);
    }

    public void writeSharedUserData(String key, String value) {
        accountManager.setUserData(getOrCreateAccount(sharedAccountName), key, value);
    }

    public String readSharedUserData(String key) {
        return accountManager.getUserData(getOrCreateAccount(sharedAccountName), key);
    }

    @SuppressLint("MissingPermission")
    private Account findAccount(final String name) {
        Account[] accounts = accountManager.getAccountsByType(accountType);
        for (Account account : accounts) {
            // The match is an exact, case-sensitive name comparison within the configured type,
            // and the first match wins.
            if (account.name.equals(name)) {
                return account;
            }
        }
        return null;
    }

}

/*
 * Reads and writes one boolean flag, whether the grown-ups intro has been shown, under a fixed
 * file and key in the key-value store.
 */
package com.welravel.skykids.permissions;

import com.welravel.skykids.common.account.AccountRepository;
import com.welravel.skykids.prefs.KeyValueStore;

/**
 * What the grown-ups area has already shown, kept in the key-value store so that it survives
 * restarts.
 */
public class ParentAreaPermissions {

    private static final String FILE_NAME = "ParentArea";
    private static final String INTRO_SHOWN_KEY = "INTRO_SHOWN";

    private final KeyValueStore store;
    private final AccountRepository accountRepository;

    public ParentAreaPermissions(KeyValueStore store, AccountRepository accountRepository) {
        this.store = store;
        this.accountRepository = accountRepository;
    }

    /**
     * Defaults to false, so a fresh install or a cleared store reads as not shown.
     */
    public boolean isIntroShown() {
        return store.getBoolean(FILE_NAME, INTRO_SHOWN_KEY, false);
    }

    /**
     * Writes straight through; PermissionsPresenter sets it to true when the grown-up carries on.
     */
    public void setIntroShown(boolean shown) {
        store.putBoolean(FILE_NAME, INTRO_SHOWN_KEY, shown);
    }
}

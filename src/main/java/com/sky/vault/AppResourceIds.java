/*
 * Re-exposes selected Android string resource ids as constants under StringIds; Vault reads the
 * account type and the shared account name through them when it builds its AccountStorage.
 */
package com.sky.vault;

public final class AppResourceIds {

    /**
     * Constant addresses to R.string.XXX.
     */
    public static final class StringIds {

        public static final int account_name = R.string.account_name;

        public static final int app_name = R.string.app_name;

        public static final int account_type = R.string.account_type;

        public static final int shared_account_name = R.string.shared_account_name;

        public static final int blt_region_timezone = R.string.blt_region_timezone;
    }
}

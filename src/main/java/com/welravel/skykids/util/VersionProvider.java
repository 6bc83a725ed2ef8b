package com.welravel.skykids.util;

/**
 * The installed app's version code, which the config's forced-upgrade minimum is compared with.
 */
public class VersionProvider {

    /** Version code of app version 6.5. */
    public static final int VERSION_CODE = 65;

    public int getVersion() {
        return VERSION_CODE;
    }
}

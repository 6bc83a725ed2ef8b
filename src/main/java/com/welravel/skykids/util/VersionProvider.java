/*
 * Both getters return compile-time constants. Nothing is read from the installed package, so the
 * values change only when the constants do.
 */
package com.welravel.skykids.util;

/**
 * The installed app's version code, which the config's forced-upgrade minimum is compared with.
 */
public class VersionProvider {

    /** Version code of app version 6.5. */
    public static final int VERSION_CODE = 65;

    /** The version name the app reports to its analytics. */
    public static final String VERSION_NAME = "6.5";

    public int getVersion() {
        return VERSION_CODE;
    }

    public String getAppVersion() {
        return VERSION_NAME;
    }
}

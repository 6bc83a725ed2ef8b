package com.a.b.c;

/**
 * Version information of this build.
 */
public final class Version {
    /**
     * Returned as a boxed Integer, so callers compare with equals, not ==.
     */
    private final static Integer versionCode = 4;

    /**
     * @return the version code
     */
    public static Integer getVersionCode() {
        return versionCode;
    }

    /**
     * @return the version name
     */
    public static String getVersionName() {
        return "android-1.5.8.87-e2efc6";
    }
}

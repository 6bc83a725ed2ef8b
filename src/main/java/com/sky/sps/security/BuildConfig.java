package com.sky.sps.security;

import com.sky.sps.client.SpsClient;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.sky.sps.security";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "skykids";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
    public static final SpsClient SPS_CLIENT = SpsClient.SKYKIDS;
}

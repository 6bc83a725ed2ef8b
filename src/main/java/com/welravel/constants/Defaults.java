package com.welravel.constants;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Holds the NONE member of HttpLoggingInterceptor.Level as the shared starting value for anything that reads it before
 * another value is set.
 */
public final class Defaults {
    public static final HttpLoggingInterceptor.Level defaultState = HttpLoggingInterceptor.Level.NONE;
}

/*
 * Forwards every SkyLog call to one static logger shared by all instances. While no logger is set,
 * each call is dropped, and isLoggable reports whether one is set.
 */
package com.sky.sps.utils;

public class SpsLogDelegate implements SkyLog {

    /**
     * Because this field is static, setLogger changes output for every instance, and passing null
     * turns logging off again.
     */
    private static SkyLog logger;

    public static void setLogger(SkyLog setLogger) {
        logger = setLogger;
    }

    @Override
    public void d(String apiTag, String message) {
        if (logger != null) {
            logger.d(apiTag, message);
        }
    }

    @Override
    public void i(String apiTag, String message) {
        if (logger != null) {
            logger.i(apiTag, message);
        }
    }

    @Override
    public void e(String apiTag, String message) {
        if (logger != null) {
            logger.e(apiTag, message);
        }
    }

    @Override
    public void e(String apiTag, String message, Throwable e) {
        if (logger != null) {
            logger.e(apiTag, message, e);
        }
    }

    @Override
    public void v(String apiTag, String message) {
        if (logger != null) {
            logger.v(apiTag, message);
        }
    }

    @Override
    public void w(String apiTag, String message) {
        if (logger != null) {
            logger.w(apiTag, message);
        }
    }

    public boolean isLoggable() {
        return logger != null;
    }
}

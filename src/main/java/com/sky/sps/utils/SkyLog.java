/*
 * Each method takes a tag and a message; one overload of e also takes a Throwable.
 */
package com.sky.sps.utils;

/**
 * Log sink for the library; the app plugs one in through OptionalParams.setLogger.
 */
public interface SkyLog {

    void d(String tag, String msg);

    void i(String tag, String msg);

    void e(String tag, String msg);

    void e(String tag, String msg, Throwable tr);

    void v(String tag, String msg);

    void w(String tag, String msg);
}

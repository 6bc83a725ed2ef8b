/*
 * Adapts the SPS library's SkyLog interface to Timber, one method per log level. The SPS tag
 * argument is dropped in every method, so entries carry whatever tag Timber assigns.
 */
package com.welravel.skykids.common.sps;

import com.sky.sps.utils.SkyLog;

import timber.log.Timber;

/**
 *  Redirects logs from SPS to the app logger.
 */
public class SpsLogger2 implements SkyLog {

    @Override public void d(String tag, String msg) {
        Timber.d(msg);
    }

    @Override public void i(String tag, String msg) {
        Timber.i(msg);
    }

    @Override public void e(String tag, String msg) {
        Timber.e(msg);
    }

    /**
     * Timber takes the throwable first, so the argument order is swapped here.
     */
    @Override public void e(String tag, String msg, Throwable tr) {
        Timber.e(tr, msg);
    }

    @Override public void v(String tag, String msg) {
        Timber.v(msg);
    }

    @Override public void w(String tag, String msg) {
        Timber.w(msg);
    }
}

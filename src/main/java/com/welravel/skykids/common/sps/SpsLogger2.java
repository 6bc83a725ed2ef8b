package com.welravel.skykids.common.sps;

import com.sky.sps.utils.SkyLog;

import g.a.a_2;

/**
 *  Redirects logs from SPS to the app logger.
 */
public class SpsLogger2 implements SkyLog {

    /**
     * Tags are dropped and each SPS level maps to one app logger call.
     */
    @Override public void d(String tag, String msg) {
        a_2.b(msg);
    }

    @Override public void i(String tag, String msg) {
        a_2.c(msg);
    }

    @Override public void e(String tag, String msg) {
        a_2.e(msg);
    }

    @Override public void e(String tag, String msg, Throwable tr) {
        // Keeps the throwable so its stack trace reaches the app log.
        a_2.b(tr, msg);
    }

    @Override public void v(String tag, String msg) {
        a_2.a(msg);
    }

    @Override public void w(String tag, String msg) {
        a_2.d(msg);
    }
}

/*
 * Bridge into Adobe Mobile (the served com.adobe.mobile:adobeMobileLibrary): the report-suite ids
 * that the library read from its ADBMobileConfig.json. The library keeps that getter internal to
 * its package, where the app called it directly.
 */
package com.adobe.mobile;

public final class ReportSuites {
    private ReportSuites() {
    }

    public static String get() {
        return MobileConfig.getInstance().getReportSuiteIds();
    }
}

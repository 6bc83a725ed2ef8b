/*
 * Holds development and production crash reporting endpoints. Configuration returns null for both
 * when this section is absent.
 */
package com.welravel.service.config.model;

public class CrashReporting {
    private String devEndpoint;
    private String prodEndpoint;

    public CrashReporting(String devEndpoint, String prodEndpoint) {
        this.devEndpoint = devEndpoint;
        this.prodEndpoint = prodEndpoint;
    }

    public String getDevEndpoint() {
        return devEndpoint;
    }

    public String getProdEndpoint() {
        return prodEndpoint;
    }
}

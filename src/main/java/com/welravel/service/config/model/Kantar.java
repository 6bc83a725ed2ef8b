/*
 * Holds one final, package-visible site name from the config.
 */
package com.welravel.service.config.model;

/**
 * The config's "kantarMediaTracking" section.
 */
public class Kantar {
    final String prodSiteName;

    public Kantar(final String prodSiteName) {
        this.prodSiteName = prodSiteName;
    }

    public String getProdSiteName() {
        return prodSiteName;
    }
}

/*
 * Holds one version string, named for deleting all app data below it, and stores it without
 * parsing.
 */
package com.welravel.service.config.model;

public class VersionMigrator {
    public String deleteAllAppDataUnderVersion;

    public VersionMigrator(final String deleteAllAppDataUnderVersion) {
        this.deleteAllAppDataUnderVersion = deleteAllAppDataUnderVersion;
    }
}

/*
 * Stand-in for the Conviva analytics SDK (not served by any registry): how the SDK behaves on the platform.
 */
package com.conviva.api;

public class SystemSettings {
    public boolean allowUncaughtExceptions = true;
}

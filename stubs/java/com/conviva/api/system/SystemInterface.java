/*
 * Stand-in for the Conviva analytics SDK (not served by any registry): the platform services the SDK runs on.
 */
package com.conviva.api.system;

public interface SystemInterface {
    boolean isInitialized();
}

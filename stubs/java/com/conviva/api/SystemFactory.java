/*
 * Stand-in for the Conviva analytics SDK (not served by any registry): the platform services and settings of a client.
 */
package com.conviva.api;

import com.conviva.api.system.SystemInterface;

public class SystemFactory {
    final SystemInterface systemInterface;
    final SystemSettings settings;

    public SystemFactory(SystemInterface systemInterface, SystemSettings settings) {
        this.systemInterface = systemInterface;
        this.settings = settings;
    }
}

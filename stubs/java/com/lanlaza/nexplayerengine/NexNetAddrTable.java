/*
 * Stand-in for the NexPlayer video engine (a vendor SDK, not served): host to address entries the engine resolves with.
 */
package com.lanlaza.nexplayerengine;

import java.util.LinkedHashMap;
import java.util.Map;

public class NexNetAddrTable {
    private final Map<String, String> entries = new LinkedHashMap<>();

    public void addEntry(String host, String ip) {
        entries.put(host, ip);
    }

    public Map<String, String> getEntries() {
        return entries;
    }
}

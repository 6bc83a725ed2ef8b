/*
 * Holds the server-time offset behind synchronized accessors, so threads see the latest value; it
 * is null until first set.
 */
package com.sky.time.clock;

public class ServerTimeStore {
  private Long serverTime;

    public synchronized Long getServerTime() {
        return serverTime;
    }

    public synchronized void setServerTime(Long serverTime) {
        this.serverTime = serverTime;
    }
}

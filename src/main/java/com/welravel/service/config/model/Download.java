/*
 * Holds the long target bitrate returned by Configuration.getDownloadsBitrate.
 */
package com.welravel.service.config.model;

public class Download {
    public long targetBitrate;

    public Download(long targetBitrate) {
        this.targetBitrate = targetBitrate;
    }
}

/*
 * These are the download lifecycle states, which Gson writes by constant name, for example
 * CANCELLED.
 */
package com.sky.sps.api.downloads;

/**
 * Download status
 */
public enum SpsDownloadStatus {

    BOOKED,

    INITIATED,

    FINALISED,

    CANCELLED,

    DELETED

}

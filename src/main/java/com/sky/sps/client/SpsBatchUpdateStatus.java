/*
 * Two outcomes a batch update can report: a confirmed deletion or a cancellation.
 */
package com.sky.sps.client;

public enum SpsBatchUpdateStatus {
    CONFIRMED_DELETED,
    CANCELLED,

}

/*
 * Clock abstraction giving the current time and the number of whole days elapsed since a given
 * timestamp.
 */
package com.welravel.skykids.common.sps;

public interface TimeSource {

    long now();

    long daysSince(long timestamp);
}

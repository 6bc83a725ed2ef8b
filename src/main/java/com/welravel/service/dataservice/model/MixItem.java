/*
 * Marker interface with no methods; MixBucket implements it.
 */
package com.welravel.service.dataservice.model;

public interface MixItem {
}

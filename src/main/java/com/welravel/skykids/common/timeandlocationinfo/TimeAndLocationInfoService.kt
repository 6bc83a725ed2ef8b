/*
 * Supplies a server timestamp and a current location string as Observables.
 */
package com.welravel.skykids.common.timeandlocationinfo

import rx.Observable

interface TimeAndLocationInfoService {
    fun getServerTimestamp(): Observable<Long>
    fun currentLocation(): Observable<String>
}

/*
 * Resolves a country string as an Observable. It uses the service when connected, then the
 * cellular lookup, then defaultCountry.
 */
package com.welravel.skykids.common.timeandlocationinfo

import com.welravel.skykids.util.NetworkConnectionMonitor
import rx.Observable

class LocationUtils(private val timeAndLocationInfoService: TimeAndLocationInfoService,
                    private val connectionMonitor: NetworkConnectionMonitor,
                    private val cellularLocation: () -> String?,
                    private val defaultCountry: String) {

    /**
     * Returns location based on the api if possible or on cellular location if api unavailable.
     */
    fun getLocation(): Observable<String> {
        return if (connectionMonitor.isConnected())
            // If the service call fails, the Observable emits defaultCountry instead of passing on
            // the error.
            timeAndLocationInfoService.currentLocation().onErrorResumeNext(Observable.just(defaultCountry))
        else if (connectionMonitor.isCellularAvailable())
            // cellularLocation runs when getLocation is called, not on subscription; a null result
            // becomes defaultCountry.
            Observable.just(cellularLocation.invoke()?: defaultCountry)
        else
            Observable.just(defaultCountry)
    }
}

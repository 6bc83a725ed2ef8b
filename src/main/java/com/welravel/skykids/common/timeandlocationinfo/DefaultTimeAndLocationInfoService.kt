/*
 * Builds a Retrofit interface from the ApiBuilder once, at construction, and wraps both calls in
 * online(), which checks the connection monitor. The time call emits the timestamp field; the
 * region call emits the country in lower case.
 */
package com.welravel.skykids.common.timeandlocationinfo

import com.welravel.skykids.network.ApiBuilder
import com.welravel.skykids.util.NetworkConnectionMonitor
import retrofit2.http.GET
import rx.Observable
import java.io.IOException

/**
 * The region and time client: reads the server's time and the country that the server places the
 * device in, from the config's regionAndTimeInfoEndpoint. Offline, both calls fail at once.
 */
class DefaultTimeAndLocationInfoService(apiBuilder: ApiBuilder,
                                        private val connectionMonitor: NetworkConnectionMonitor) : TimeAndLocationInfoService {

    internal interface RegionTimeApi {
        @GET("time")
        fun getTime(): Observable<TimeInfo>

        @GET("region")
        fun getRegion(): Observable<RegionInfo>
    }

    internal class TimeInfo(val timestamp: Long = 0)

    internal class RegionInfo(val country: String? = null)

    private val api: RegionTimeApi = apiBuilder.create(RegionTimeApi::class.java)

    override fun getServerTimestamp(): Observable<Long> =
            online { api.getTime().map { it.timestamp } }

    override fun currentLocation(): Observable<String> =
            online { api.getRegion().map { it.country?.lowercase() ?: throw IOException("no country in the answer") } }

    private fun <T> online(call: () -> Observable<T>): Observable<T> =
            if (connectionMonitor.isConnected()) call() else Observable.error(IOException("offline"))
}

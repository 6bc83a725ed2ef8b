/*
 * Adds device activation, deactivation, identifier and setup calls to the download and streaming
 * DRM contracts.
 */
package com.welravel.skykids.common.drm

import android.app.Activity
import com.welravel.skykids.common.sps.ProtectionDetails as SpsToken
import rx.Observable

interface DrmService: DrmDownloadService, DrmStreamingService {

    /**
     * This Activity overload does nothing unless overridden, unlike the parameterless initialize()
     * below.
     */
    fun initialize(activity: Activity) {}

    fun activateDevice(spsToken: SpsToken): Observable<Void>

    fun deactivateDevice(): Observable<Void>

    fun getUniqueDeviceIdentifier(): Observable<String>

    fun initialize(): Observable<Unit>
}

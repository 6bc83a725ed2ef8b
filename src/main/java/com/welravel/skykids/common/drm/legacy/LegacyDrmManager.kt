/*
 * Bridges the player framework's callback-based DRM manager to Rx observables.
 * initialize(activity) registers once for activity resumes, and each resume calls initialize()
 * while DRM is not ready; initialize() adds an activation listener and emits when the framework
 * reports activation. drmReady is the shared state: activateDevice and getUniqueDeviceIdentifier
 * wait on it through whenDrmReady. activateDevice then fills drmConfig from the protection
 * details, installs the session checker and waits for the framework's callback.
 */
package com.welravel.skykids.common.drm.legacy

import android.app.Activity
import android.app.Application
import com.sky.playerframework.player.coreplayer.api.drm.ActivationListener
import com.sky.playerframework.player.coreplayer.api.drm.DrmCallback
import com.sky.playerframework.player.coreplayer.api.drm.DrmConfig
import com.sky.playerframework.player.coreplayer.api.drm.DrmErrorCode
import com.sky.playerframework.player.coreplayer.api.drm.DrmManager
import com.sky.playerframework.player.coreplayer.api.drm.DrmSessionChecker
import com.welravel.skykids.ActivityLifecycleCallbacksAdapter
import com.welravel.skykids.common.drm.DrmException
import com.welravel.skykids.common.drm.DrmService
import com.welravel.skykids.common.sps.ProtectionDetails
import com.welravel.skykids.common.sps.VodToken
import com.welravel.skykids.player.EpisodeItem
import com.welravel.skykids.downloads.DownloadAssetManager
import com.welravel.skykids.util.DeviceInfo
import rx.Observable
import rx.subjects.BehaviorSubject

/**
 * Written into drmConfig.token by activateDevice.
 */
private const val APPLICATION_TAG = "skykidsa_"

/**
 * The DRM of phones, through the player framework's DRM manager: it is made ready when an activity
 * first resumes, and the device is activated for the SPS user with the user's licence token. Phones
 * play through the framework: a stream's URL is the playout's own, once the device is activated;
 * the download members keep their defaults; deactivating the device also shuts the downloaded
 * assets down.
 */
class LegacyDrmManager(
        private val drmManager: DrmManager,
        private val drmConfig: DrmConfig,
        private val deviceInfo: DeviceInfo,
        private val downloadAssetManager: DownloadAssetManager,
        private val registerLifecycleCallbacks: (Application.ActivityLifecycleCallbacks) -> Unit
) : DrmService {

    /**
     * A BehaviorSubject replays its current value to each new subscriber, so whenDrmReady sees the
     * present state at once, then waits for a later true.
     */
    private val drmReady: BehaviorSubject<Boolean> = BehaviorSubject.create(false)

    /**
     * Set before the callback is registered, so later initialize(activity) calls register nothing.
     */
    private var initialised = false

    /** The framework asks this for the activation details, which activateDevice sets first. */
    private val sessionChecker = DrmSessionChecker { session ->
        session.open(drmConfig)
        // Always reports the session as valid, after opening it with the same drmConfig object
        // that activateDevice fills.
        true
    }

    /**
     * The activity argument is not used; only the first call registers the lifecycle callback.
     */
    override fun initialize(activity: Activity) {
        if (!initialised) {
            initialised = true
            registerLifecycleCallbacks(object : ActivityLifecycleCallbacksAdapter() {
                override fun onActivityResumed(activity: Activity) {
                    // Each resume before the first activation starts another initialize(); its
                    // item and any error are ignored.
                    if (drmReady.value != true) {
                        initialize().subscribe({}, {})
                    }
                }
            })
        }
    }

    /**
     * Emits once on the framework's first onActivated; an activation error ends the stream with a
     * DrmException that carries the vendor code.
     */
    override fun initialize(): Observable<Unit> = Observable.create<Unit> { subscriber ->
        drmManager.addActivationListener(object : ActivationListener {
            override fun onActivated() {
                // drmReady changes before the subscriber is told, so code run on that item already
                // sees DRM as ready.
                drmReady.onNext(true)
                subscriber.onNext(Unit)
                subscriber.onCompleted()
            }

            override fun onDeactivated() {
                // Deactivation only clears drmReady; it does not end the stream.
                drmReady.onNext(false)
            }

            override fun onActivationError(drmErrorCode: DrmErrorCode, vendorErrorCode: Int) {
                subscriber.onError(DrmException("Failed to initialise drm: $drmErrorCode", vendorErrorCode, 0))
            }
        })
    }.first()

    override fun activateDevice(spsToken: ProtectionDetails): Observable<Void> {
        // An already active device gets a single null item at once, with no online check and no
        // config change.
        if (drmManager.isActive) {
            return Observable.just(null)
        }
        // Offline and not active: the call fails at once instead of waiting on drmReady.
        if (!deviceInfo.isOnline) {
            return Observable.error(DrmException("Drm has no internet connection"))
        }
        // Waits for the first true on drmReady; if DRM never becomes ready, this never emits.
        return whenDrmReady().flatMap {
            Observable.create<Void> { subscriber ->
                drmConfig.deviceId = spsToken.userId
                drmConfig.serverUrl = spsToken.licenceToken
                drmConfig.token = APPLICATION_TAG
                // The checker is removed and set again on every activation, after the config
                // change.
                drmManager.removeSessionChecker(sessionChecker)
                drmManager.setSessionChecker(sessionChecker)
                drmManager.addCallback(object : DrmCallback {
                    override fun onSuccess() {
                        subscriber.onNext(null)
                        subscriber.onCompleted()
                    }

                    override fun onFailure(drmErrorCode: DrmErrorCode, vendorErrorCode: Int) {
                        subscriber.onError(DrmException("Failed to activate drm: $drmErrorCode", vendorErrorCode, 0))
                    }

                    override fun onCancel() {
                        // A cancelled activation completes with no item, so getVodStreamUrl then
                        // emits no URL.
                        subscriber.onCompleted()
                    }
                })
            }
        }
    }

    /**
     * The URL comes straight from the token; activation only gates it. Example: on an active
     * device the URL is emitted at once.
     */
    override fun getVodStreamUrl(videoItem: EpisodeItem, vodToken: VodToken): Observable<String> =
            activateDevice(vodToken).map { vodToken.streamUrl }

    /**
     * Runs on subscription: shuts the download assets down, removes the session checker and emits
     * one null; drmReady is not changed.
     */
    override fun deactivateDevice(): Observable<Void> = Observable.fromCallable<Void> {
        downloadAssetManager.shutdown()
        drmManager.removeSessionChecker(sessionChecker)
        null
    }

    /**
     * Emits the framework's drmVersion once DRM is ready.
     */
    override fun getUniqueDeviceIdentifier(): Observable<String> =
            whenDrmReady().map { drmManager.drmVersion }

    /**
     * take(1) gives each caller a single true and then completes, whether it came from the
     * replayed value or a later onNext.
     */
    private fun whenDrmReady(): Observable<Boolean> = drmReady.filter { it }.take(1)
}

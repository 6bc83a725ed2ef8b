/*
 * Builds and holds a time source and a repository built on it, handing each out through a getter;
 * init must run before either getter is used.
 */
package com.welravel.skykids.common.di

import com.welravel.service.config.model.Configuration
import com.welravel.skykids.common.cache2.SuccessCacheFactory
import com.welravel.skykids.common.sps.SkyTimeSource
import com.welravel.skykids.common.sps.SpsLogger2
import com.welravel.skykids.common.sps.SpsRepository
import com.welravel.skykids.common.sps.SpsRepositoryImpl
import com.welravel.skykids.common.sps.TimeSource
import com.welravel.skykids.extensions.DeviceUtils
import com.welravel.skykids.util.Preconditions
import com.sky.sps.security.HMAC
import com.sky.sps.vault.VaultApi

class SpsModule(
        private val applicationModule: ApplicationModule,
        private val successCacheFactory: SuccessCacheFactory,
        private val vaultApi: VaultApi,
        private val networkLoggingEnabled: Boolean,
        useDebugHmac: Boolean
) {

    private lateinit var spsService: SpsRepositoryImpl
    private lateinit var bltService: SkyTimeSource
    /**
     * One instance, with its debug flag set in the init block, is passed to every repository that
     * init builds.
     */
    private val hmacProvider = HMAC()

    init {
        hmacProvider.setIsDebug(useDebugHmac)
    }

    fun getSpsService(): SpsRepository {
        Preconditions.checkNotNull(spsService, "SpsModule has not been initialised")
        return spsService
    }

    fun getBltService(): TimeSource {
        Preconditions.checkNotNull(bltService, "SpsModule has not been initialised")
        return bltService
    }

    fun init(configuration: Configuration, drmDeviceId: String, universalTimeMillis: Long) {
        val context = applicationModule.context

        // Built before the repository because the repository constructor reads the current time
        // from it, once as a starting value and again through the lambda.
        bltService = SkyTimeSource(context, universalTimeMillis)
        spsService = SpsRepositoryImpl(
                context,
                DeviceUtils.isTablet(context),
                successCacheFactory,
                applicationModule.deviceInfo,
                configuration,
                drmDeviceId,
                bltService.now(),
                if (networkLoggingEnabled) SpsLogger2() else null,
                {
                    // Reads the field at each call, so a later init would also redirect older
                    // repositories to the new time source.
                    bltService.now()
                }, hmacProvider, vaultApi
        )
    }


}

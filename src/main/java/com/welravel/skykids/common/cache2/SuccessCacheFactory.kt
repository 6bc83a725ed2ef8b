/*
 * Declares how callers get SuccessCache instances. The overloads without returnErrors call the
 * abstract variants with false.
 */
package com.welravel.skykids.common.cache2

import java.lang.reflect.Type

interface SuccessCacheFactory {
    fun <T> buildMemoryCache(): SuccessCache<T> = buildMemoryCache(false)

    fun <T> buildMemoryCache(returnErrors: Boolean): SuccessCache<T>

    fun <T> buildFileCache(cacheName: String, returnType: Type): SuccessCache<T> =
            buildFileCache(cacheName, returnType, false)

    fun <T> buildFileCache(cacheName: String, returnType: Type, returnErrors: Boolean): SuccessCache<T>

    /**
     * This method takes no returnErrors parameter, so each implementation sets that value itself.
     */
    fun <T> buildFileMaxAgeCache(cacheName: String, returnType: Type,
                                 maxAge: Long, timeSrc: () -> Long): SuccessCache<T>

}

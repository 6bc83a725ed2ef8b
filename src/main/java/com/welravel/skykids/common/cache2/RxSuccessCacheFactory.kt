/*
 * Builds SuccessCache instances by wrapping an optional file-backed source in RxSuccessCache.
 * Memory caches pass null as the source, and each file cache is stored under cacheDir at the given
 * cache name.
 */
package com.welravel.skykids.common.cache2

import java.io.File
import java.lang.reflect.Type

class RxSuccessCacheFactory(private val cacheDir: File) : SuccessCacheFactory {
    override fun <T> buildMemoryCache(returnErrors: Boolean): SuccessCache<T> {
        return RxSuccessCache.create(null, returnErrors)
    }

    override fun <T> buildFileCache(cacheName: String, returnType: Type, returnErrors: Boolean): SuccessCache<T> {
        val cache = FileCache<T>(File(cacheDir, cacheName), returnType)
        return RxSuccessCache.create(cache, returnErrors)
    }

    override fun <T> buildFileMaxAgeCache(cacheName: String, returnType: Type, maxAge: Long,
            timeSrc: () -> Long): SuccessCache<T> {
        val fileCache = FileMaxAgeCacheSource<T>(maxAge,
                timeSrc, File(cacheDir, cacheName),
                returnType)
        // timeSrc goes to the file source directly and, wrapped in FunctionCallable, to
        // RxSuccessCache; returnErrors is always false here.
        return RxSuccessCache.create(fileCache,
                maxAge, FunctionCallable(timeSrc), false)
    }


}

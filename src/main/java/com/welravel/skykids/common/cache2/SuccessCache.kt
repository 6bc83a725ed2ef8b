package com.welravel.skykids.common.cache2

/**
 * The cache that SuccessCacheFactory builds: the name its callers use for AsyncCache.
 */
typealias SuccessCache<T> = AsyncCache<T>

/**
 * The layered cache that RxSuccessCacheFactory builds: the name its callers use for LayeredCache.
 */
typealias RxSuccessCache<T> = LayeredCache<T>

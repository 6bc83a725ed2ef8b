/*
 * Adds expiry to FileCache: put stores the value through the parent and then writes timeSrc's
 * reading to a ".time" file beside it, and get checks that stamp before it reads the value.
 */
package com.welravel.skykids.common.cache2

import java.io.File
import java.lang.reflect.Type

/**
 * A FileCache whose entries are dropped once they are older than maxAge, measured by timeSrc;
 * the time each entry was stored is kept in a file beside it.
 */
class FileMaxAgeCacheSource<T>(private val maxAge: Long,
                               private val timeSrc: () -> Long,
                               file: File,
                               type: Type) : FileCache<T>(file, type) {

    override fun put(key: String, value: T) {
        super.put(key, value)
        // No stamp is written unless the value's folder exists.
        stampFor(key).takeIf { it.parentFile.isDirectory }?.writeText(timeSrc().toString())
    }

    override fun get(key: String): T? {
        // A missing or unparsable stamp counts as a miss, even when the value file exists.
        val stored = stampFor(key).takeIf { it.isFile }?.readText()?.toLongOrNull() ?: return null
        // Example: with maxAge 1000 and a stamp of 5000, the value is served up to time 6000 and
        // dropped from 6001.
        return if (timeSrc() - stored > maxAge) null else super.get(key)
    }

    private fun stampFor(key: String): File = File(fileFor(key).path + ".time")
}

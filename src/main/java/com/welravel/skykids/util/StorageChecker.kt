/*
 * Free bytes are floored to whole kilobytes, so 2047 bytes count as 1. A size exactly equal to the
 * free space fits.
 */
package com.welravel.skykids.util

import java.io.File

/**
 * Whether the app's storage has room for new downloads, from the free space of its files
 * directory.
 */
class StorageChecker(private val directory: File) {

    fun getAvailableKb(): Long = directory.usableSpace / 1024

    fun hasSpaceFor(sizeInKb: Long): Boolean = sizeInKb <= getAvailableKb()
}

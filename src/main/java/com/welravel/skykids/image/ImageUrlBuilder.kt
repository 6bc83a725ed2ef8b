/*
 * Appends a size query parameter to an image URL, choosing the separator by whether the parsed URL
 * already has a query. For size 200, a URL without a query ends in "?size=200" and one with a
 * query in "&size=200".
 */
package com.welravel.skykids.image

import java.net.MalformedURLException
import java.net.URL

/**
 * Asks the image service for a picture of the size it will be shown at, with a "size" query
 * parameter added to the image's URL.
 */
class ImageUrlBuilder {

    @Throws(MalformedURLException::class)
    fun buildUrl(url: String, size: Int): String {
        val parsed = URL(url)
        val separator = if (parsed.query.isNullOrEmpty()) "?" else "&"
        return "$url${separator}size=$size"
    }
}

package com.welravel.skykids.image

import android.content.Context
import android.net.Uri
import com.squareup.picasso.Downloader
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso
import okhttp3.CacheControl
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Loads images through Picasso over the app's own OkHttp client (its cache and interceptors), set
 * once by init when the application starts.
 */
object ImageLoader {

    @JvmField
    val instance = this

    lateinit var picasso: Picasso
        private set

    fun init(context: Context, client: OkHttpClient) {
        picasso = Picasso.Builder(context.applicationContext)
                .downloader(ClientDownloader(client))
                .build()
    }

    /**
     * Picasso 2.5's Downloader over an OkHttp 3 client; the network policy maps to the request's
     * cache control.
     */
    private class ClientDownloader(private val client: OkHttpClient) : Downloader {

        override fun load(uri: Uri, networkPolicy: Int): Downloader.Response {
            val request = Request.Builder().url(uri.toString())
            if (NetworkPolicy.isOfflineOnly(networkPolicy)) {
                request.cacheControl(CacheControl.FORCE_CACHE)
            } else if (!NetworkPolicy.shouldReadFromDiskCache(networkPolicy)) {
                request.cacheControl(CacheControl.FORCE_NETWORK)
            }
            val response = client.newCall(request.build()).execute()
            if (!response.isSuccessful) {
                response.close()
                throw Downloader.ResponseException("${response.code()} ${response.message()}", networkPolicy, response.code())
            }
            val body = response.body()!!
            return Downloader.Response(body.byteStream(), response.cacheResponse() != null, body.contentLength())
        }

        // The client and its cache belong to the app, so they stay open.
        override fun shutdown() {}
    }
}

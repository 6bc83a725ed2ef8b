/*
 * Wraps one Picasso instance, built by init over the given OkHttp client, behind three load
 * overloads that all funnel into request. request applies the placeholder, error drawable, fade,
 * transformation and sizing. It then cancels the view's earlier callback load and loads either
 * straight into the view or into a CallbackTarget kept in the view's tag. CallbackTarget fans each
 * Picasso event out to every matching ImageLoadCallback method, and ClientDownloader serves
 * Picasso's reads through the OkHttp client. init must run before any load.
 */
package com.welravel.skykids.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView
import com.squareup.picasso.Downloader
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import com.squareup.picasso.Transformation
import okhttp3.CacheControl
import okhttp3.OkHttpClient
import okhttp3.Request
import com.welravel.skykids.R

/**
 * Loads images through Picasso over the app's own OkHttp client (its cache and interceptors), set
 * once by init when the application starts.
 */
object ImageLoader {

    /**
     * Lets Java callers write ImageLoader.instance instead of ImageLoader.INSTANCE.
     */
    @JvmField
    val instance = this

    /**
     * Reading this before init throws UninitializedPropertyAccessException, and a second init
     * replaces the instance.
     */
    lateinit var picasso: Picasso
        private set

    fun init(context: Context, client: OkHttpClient) {
        // The application context keeps the Picasso instance from holding on to an activity.
        picasso = Picasso.Builder(context.applicationContext)
                .downloader(ClientDownloader(client))
                .build()
    }

    /**
     * Loads url into view. With a callback the callback receives the result and shows it; without
     * one the image is set on the view. A width and height (or fit, once the view is measured)
     * resize and centre-crop it.
     */
    fun <T : ImageView> load(view: T, url: String, width: Int = 0, height: Int = 0,
                             placeholderResId: Int = 0, animationEnabled: Boolean = false, fit: Boolean = false,
                             imageTransformation: Transformation? = null,
                             callback: ImageLoadCallback<T>? = null, imageLoadCallback: ImageLoadCallback<T>? = null) {
        // When both callbacks are given, callback wins and imageLoadCallback is ignored.
        request(view, url, width, height, placeholderResId, 0, animationEnabled, fit, imageTransformation,
                callback ?: imageLoadCallback)
    }

    fun load(image: ImageView, filePath: String, fit: Boolean = false, placeholderImageDrawableRes: Int = 0,
             errorImageDrawableRes: Int = 0, allowAbsoluteUrls: Boolean = true, imageTransformation: Transformation? = null) {
        // The only overload that passes an error drawable. It takes no callback, so the image
        // always goes straight into the view.
        request(image, filePath, 0, 0, placeholderImageDrawableRes, errorImageDrawableRes, false, fit, imageTransformation, null)
    }

    fun load(imageView: ImageView, imageUrl: String, placeholderRes: Int = 0,
             imageLoadCallback: ImageLoadCallback<ImageView>? = null) {
        // Neither resizes nor fits, so the image keeps its decoded size.
        request(imageView, imageUrl, 0, 0, placeholderRes, 0, false, false, null, imageLoadCallback)
    }

    /** Cancels the view's callback load still in flight, so that its image does not land later. */
    fun cancel(view: ImageView) {
        (view.getTag(R.id.image_loader_target) as? Target)?.let { picasso.cancelRequest(it) }
    }

    private fun <T : ImageView> request(view: T, url: String, width: Int, height: Int, placeholderResId: Int,
                                        errorResId: Int, animationEnabled: Boolean, fit: Boolean,
                                        imageTransformation: Transformation?, callback: ImageLoadCallback<T>?) {
        val request = picasso.load(url)
        if (placeholderResId != 0) request.placeholder(placeholderResId)
        if (errorResId != 0) request.error(errorResId)
        // Picasso's fade stays on only when animationEnabled is true.
        if (!animationEnabled) request.noFade()
        imageTransformation?.let { request.transform(it) }
        // An explicit size wins over fit, and both width and height must be positive: 200 by 0
        // falls through to fit, and without fit no resize happens. With a callback and an
        // unmeasured view (width 0), fit is dropped.
        if (width > 0 && height > 0) {
            request.resize(width, height).centerCrop()
        } else if (fit && callback == null) {
            request.fit().centerCrop()
        } else if (fit && view.width > 0 && view.height > 0) {
            // Picasso cannot fit into a target, so the measured size stands in for fit.
            request.resize(view.width, view.height).centerCrop()
        }
        // Runs before both branches, so even a plain load drops the callback target an earlier
        // load left in the tag.
        cancel(view)
        if (callback == null) {
            request.into(view)
        } else {
            val target = CallbackTarget(view, callback)
            // Picasso keeps targets weakly; the view's tag keeps this one until the next load.
            view.setTag(R.id.image_loader_target, target)
            request.into(target)
        }
    }

    /**
     * What a load tells its caller. Each event has the names the screens use for it; every one is
     * called, so a caller overrides the ones it wants.
     */
    interface ImageLoadCallback<T> {
        /**
         * Empty defaults let implementers override only the events they want.
         */
        fun onBitmapLoaded(targetView: T, bitmap: Bitmap) {}
        fun onImageLoaded(targetView: T, bitmap: Bitmap) {}
        fun onSuccess(targetView: T, bitmap: Bitmap) {}
        fun onLoadSuccess(targetView: T, drawable: Drawable?) {}
        fun onPlaceholder(targetView: T, placeholderDrawable: Drawable) {}
        fun onPrepareLoad(targetView: T, placeholderDrawable: Drawable) {}
        fun onError(targetView: T, drawable: Drawable?) {}
        fun onLoadError(targetView: T, drawable: Drawable?) {}
    }

    /**
     * Gives subclasses, Java ones included, a class to extend that already carries the interface's
     * empty bodies.
     */
    abstract class Callback<T> : ImageLoadCallback<T>

    private class CallbackTarget<T : ImageView>(private val view: T, private val callback: ImageLoadCallback<T>) : Target {

        /**
         * All four success events fire in this order on every load. onLoadSuccess gets the bitmap
         * wrapped in a BitmapDrawable built with the view's resources.
         */
        override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
            callback.onBitmapLoaded(view, bitmap)
            callback.onImageLoaded(view, bitmap)
            callback.onSuccess(view, bitmap)
            callback.onLoadSuccess(view, BitmapDrawable(view.resources, bitmap))
        }

        override fun onBitmapFailed(errorDrawable: Drawable?) {
            // Both error events receive the same drawable, which may be null.
            callback.onError(view, errorDrawable)
            callback.onLoadError(view, errorDrawable)
        }

        override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
            // A null placeholder means no placeholder was set, and then neither placeholder event
            // fires.
            if (placeHolderDrawable != null) {
                callback.onPlaceholder(view, placeHolderDrawable)
                callback.onPrepareLoad(view, placeHolderDrawable)
            }
        }
    }

    /**
     * Picasso 2.5's Downloader over an OkHttp 3 client; the network policy maps to the request's
     * cache control.
     */
    private class ClientDownloader(private val client: OkHttpClient) : Downloader {

        /**
         * Offline-only forces the cache. A policy that skips the disk cache forces the network.
         * Any other policy leaves OkHttp's normal cache rules in place.
         */
        override fun load(uri: Uri, networkPolicy: Int): Downloader.Response {
            val request = Request.Builder().url(uri.toString())
            if (NetworkPolicy.isOfflineOnly(networkPolicy)) {
                request.cacheControl(CacheControl.FORCE_CACHE)
            } else if (!NetworkPolicy.shouldReadFromDiskCache(networkPolicy)) {
                request.cacheControl(CacheControl.FORCE_NETWORK)
            }
            // execute is synchronous; Picasso calls load on its own background threads.
            val response = client.newCall(request.build()).execute()
            if (!response.isSuccessful) {
                response.close()
                // The response is closed before throwing so that its connection is released. The
                // message joins the code and status text, e.g. "404 Not Found".
                throw Downloader.ResponseException("${response.code()} ${response.message()}", networkPolicy, response.code())
            }
            val body = response.body()!!
            // The cached flag is true when OkHttp answered from its cache, and contentLength is -1
            // when the length is unknown.
            return Downloader.Response(body.byteStream(), response.cacheResponse() != null, body.contentLength())
        }

        // The client and its cache belong to the app, so they stay open.
        override fun shutdown() {}
    }
}

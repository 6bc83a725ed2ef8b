/*
 * Static helpers that start Picasso loads from a resource id or URL into an ImageView or an
 * ImageTarget callback, with optional placeholder, error image, resize with center crop and
 * transformations. Each target load wraps the ImageTarget in an ImageTargetAdapter and stores that
 * adapter as the target's tag, and cancelTarget cancels through that tag. Methods taking a
 * placeholder load the placeholder resource itself as the image when the URL is null or empty.
 * Resized URL loads and show tiles first pass the URL through resolveUrl, which may rebuild it for
 * the requested size.
 */
package com.welravel.skykids.common.image;

import kotlin.collections.CollectionsKt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.welravel.skykids.R;
import com.welravel.skykids.image.ColorFilterTransformation;
import com.welravel.skykids.image.ImageUrlBuilder;
import com.squareup.picasso.Target;
import com.squareup.picasso.Picasso;

import java.net.MalformedURLException;
import java.util.Collection;
import java.util.List;

@Deprecated
public final class ImageLoader {

    /**
     * One builder shared by every call; only resolveUrl uses it.
     */
    private static final ImageUrlBuilder imageUrlBuilder = new ImageUrlBuilder();

    /**
     * Load a resource with a specific image target to react to the outcome of the image load.
     *
     * @param context the {@link Context} to use for loading images
     * @param resourceId the resource to load
     * @param config bitmap config
     * @param imageTarget an image target to receive success notification and errors
     */
    public static void loadResourceWithTarget(Context context, int resourceId, Bitmap.Config config, ImageTarget imageTarget) {
        final ImageTargetAdapter adapter = new ImageTargetAdapter(imageTarget);
        // Picasso holds a Target weakly, so this tag keeps the adapter reachable for as long as
        // the ImageTarget is; it is also what cancelTarget cancels.
        imageTarget.setTag(adapter);

        Picasso.with(context)
                .load(resourceId)
                .config(config)
                .into(adapter);
    }

    public static void loadResource(Context context, int resourceId, Bitmap.Config config, ImageView imageView) {
        Picasso.with(context)
                .load(resourceId)
                .config(config)
                .into(imageView);
    }

    public static void loadUrlWithPlaceholder(Context context, String url, Bitmap.Config config, int placeholder, ImageView imageView) {
        // TextUtils.isEmpty is true for both null and "", so either goes to the placeholder path.
        if (!TextUtils.isEmpty(url)) {
            Picasso.with(context)
                    .load(url)
                    .placeholder(placeholder)
                    .config(config)
                    .into(imageView);
        } else {
            // The placeholder becomes the final image, loaded with the same config.
            ImageLoader.loadResource(context, placeholder, config, imageView);
        }
    }

    public static void loadUrl(Context context, String url, Bitmap.Config config, ImageView imageView) {
        Picasso.with(context)
                .load(url)
                .config(config)
                .into(imageView);
    }

    public static void loadUrlWithTarget(Context context, String url, Bitmap.Config config, ImageTarget imageTarget) {
        final ImageTargetAdapter adapter = new ImageTargetAdapter(imageTarget);
        imageTarget.setTag(adapter);

        Picasso.with(context)
                .load(url)
                .config(config)
                .into(adapter);
    }


    /**
     * The error resource replaces the image only when the load fails; nothing is shown while
     * loading.
     */
    public static void loadUrlWithError(Context context, String url, Bitmap.Config config, ImageView imageView, int errorResource) {
        Picasso.with(context)
                .load(url)
                .config(config)
                .error(errorResource)
                .into(imageView);
    }

    public static void loadUrlWithPlaceholderTarget(Context context, String url, Bitmap.Config config, int placeholder, ImageTarget imageTarget) {
        if (!TextUtils.isEmpty(url)) {
            final ImageTargetAdapter adapter = new ImageTargetAdapter(imageTarget);
            // Set before the load starts, so cancelTarget can find this adapter while the request
            // is still pending.
            imageTarget.setTag(adapter);
            Picasso.with(context)
                    .load(url)
                    .placeholder(placeholder)
                    .config(config)
                    .into(adapter);
        } else {
            // loadResourceWithTarget creates and tags its own adapter, so the target still gets
            // its callbacks.
            ImageLoader.loadResourceWithTarget(context, placeholder, config, imageTarget);
        }
    }

    public static void loadUrlResized(Context context, String url, Bitmap.Config config, int width, int height, int placeholder, ImageView imageView) {
        if (!TextUtils.isEmpty(url)) {
            // resolveUrl uses the same width and height that resize gets, so the server image and
            // the final size match.
            Picasso.with(context)
                    .load(resolveUrl(url, width, height))
                    .placeholder(placeholder)
                    .config(config)
                    .resize(width, height)
                    .centerCrop()
                    .into(imageView);
        } else {
            // An empty URL still yields an image of the requested size, cut from the placeholder
            // resource.
            ImageLoader.loadResourceResized(context, placeholder, config, width, height, imageView);
        }
    }

    public static void loadUrlResizedTarget(Context context, String url, Bitmap.Config config, int width, int height, int placeholder, ImageTarget imageTarget) {
        if (!TextUtils.isEmpty(url)) {
            final ImageTargetAdapter adapter = new ImageTargetAdapter(imageTarget);
            imageTarget.setTag(adapter);
            Picasso.with(context)
                    .load(resolveUrl(url, width, height))
                    .placeholder(placeholder)
                    .config(config)
                    .resize(width, height)
                    .centerCrop()
                    .into(adapter);
        } else {
            // Same fallback as loadUrlResized, but the result goes to the target rather than a
            // view.
            ImageLoader.loadResourceResizedTarget(context, placeholder, config, width, height, imageTarget);
        }
    }

    private static void loadResourceResized(Context context, int resourceId, Bitmap.Config config, int width, int height, ImageView imageView) {
        Picasso.with(context)
                .load(resourceId)
                .config(config)
                .resize(width, height)
                .centerCrop()
                .into(imageView);
    }

    public static void loadResourceResizedTarget(Context context, int resourceId, Bitmap.Config config, int width, int height, ImageTarget imageTarget) {

        final ImageTargetAdapter adapter = new ImageTargetAdapter(imageTarget);
        imageTarget.setTag(adapter);

        Picasso.with(context)
                .load(resourceId)
                .config(config)
                .resize(width, height)
                .centerCrop()
                .into(adapter);
    }

    public static void loadShowTile(String showTileUrl, int width, int height, ImageView tile) {
        // The URL is sized for the tile, then the shared show transformations run after the crop.
        Picasso.with(tile.getContext())
                .load(resolveUrl(showTileUrl, width, height))
                .placeholder(R.drawable.channel_show_empty_1)
                .config(Bitmap.Config.ARGB_8888)
                .resize(width, height)
                .centerCrop()
                .transform(Transformations.INSTANCE.getShowTransformations().getTransformations())
                .into(tile);
    }

    public static void loadPlayTile(String backgroundUrl, int width, int height, ImageView tile) {
        // Unlike loadShowTile, the URL is not passed through resolveUrl and there is no
        // centerCrop, so the image is scaled to exactly width x height and may lose its aspect
        // ratio.
        Picasso.with(tile.getContext())
                .load(backgroundUrl)
                .placeholder(R.drawable.play_tile_empty_1)
                .config(Bitmap.Config.ARGB_8888)
                .resize(width, height)
                .transform(Transformations.INSTANCE.getPlayTileTransformations().getTransformations())
                .into(tile);
    }

    public static void loadChannelRail(int channelId, ImageView railTile) {
        // toMutableList makes a new list, so adding the channel filter below leaves the shared
        // transformation list unchanged.
        List transformations = CollectionsKt.toMutableList((Collection) Transformations.INSTANCE.getPlayChannelRailTransformations().getTransformations());
        // Index 0 runs the colour filter before the other transformations, so they act on the
        // tinted mask.
        transformations.add(0, new ColorFilterTransformation(channelId, railTile.getResources(), R.drawable.play_channel_rail_bg_mask));
        // The mask drawable is both the image loaded and the mask the colour filter uses.
        Picasso.with(railTile.getContext())
                .load(R.drawable.play_channel_rail_bg_mask)
                .placeholder(R.drawable.play_channel_rail_placeholder_bg)
                .config(Bitmap.Config.ARGB_8888)
                .transform(transformations)
                .into(railTile);
    }

    private static String resolveUrl(String url, int w, int h) {
        // URLs ending in .jpg, .png, .gif or .bmp, with the extension in any case, are kept;
        // others are rebuilt for the longer side, e.g. w=300, h=200 asks the builder for 300. A
        // null URL is returned as it is.
        if (null != url && !url.matches("(.+(\\.(?i)(jpg|png|gif|bmp))$)")) {
            try {
                // If the builder throws, url still holds the caller's value, which is returned
                // unchanged.
                url = imageUrlBuilder.buildUrl(url, Math.max(w, h));
            } catch (MalformedURLException mfue) {
                //keep the original url
            }

        }
        return url;
    }

    /**
     * Cancel the loading of an image.
     *
     * @param context the {@link Context} you used to request the image
     * @param imageView the {@link ImageView} you have loaded an image into
     */
    public static void cancelImage(Context context, ImageView imageView) {
        Picasso.with(context).cancelRequest(imageView);
    }

    /**
     * Cancel the loading of an image.
     *
     * @param context the {@link Context} you used to request the image
     * @param target the {@link ImageTarget} you have loaded an image into
     */
    public static void cancelTarget(Context context, ImageTarget target) {
        // The tag is the adapter from the most recent load; adapters compare equal by wrapped
        // target, so Picasso matches the pending request.
        Picasso.with(context).cancelRequest((Target) target.tag);
    }

    /**
     * Target for loading images and processing on load and error.
     */
    public abstract static class ImageTarget {

        /**
         * Package-private so ImageLoader can read it back; null until a target load has set it.
         */
        Object tag;

        /**
         * This method is used by {@link ImageLoader} to carry a tag around and is used internally.
         * It contains the {@link ImageTargetAdapter}.
         */
        public void setTag(Object tag) {
            this.tag = tag;
        }

        /**
         * The only callback a subclass must implement; the other two do nothing unless overridden.
         */
        public abstract void onBitmapLoaded(Bitmap bitmap);

        public void onLoadFailed(Drawable errorDrawable) {
        }

        /**
         * placeHolderDrawable is null when the load had no placeholder.
         */
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    }

    /**
     * Forwards Picasso's Target callbacks to the wrapped ImageTarget, dropping the LoadedFrom
     * detail.
     */
    private static class ImageTargetAdapter implements Target {

        private final ImageTarget target;

        ImageTargetAdapter(ImageTarget target) {
            this.target = target;
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
            target.onBitmapLoaded(bitmap);
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
            target.onPrepareLoad(placeHolderDrawable);
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            // Without an error image the drawable is null; the target is told all the same.
            target.onLoadFailed(errorDrawable);
        }

        /**
         * Equality follows the wrapped ImageTarget, so two adapters made for the same target count
         * as one Picasso target, e.g. when a later load replaces the tag.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            ImageTargetAdapter that = (ImageTargetAdapter) o;
            return target.equals(that.target);
        }

        @Override
        public int hashCode() {
            // Matches equals, so equal adapters hash alike in Picasso's request map.
            return target.hashCode();
        }
    }
}

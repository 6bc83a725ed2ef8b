package com.welravel.skykids.common.image;

import a.a.k;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.welravel.skykids.R;
import com.welravel.skykids.image.ColorFilterTransformation;
import com.welravel.skykids.image.ImageUrlBuilder;
import com.g.a.ad;
import com.g.a.u;

import java.net.MalformedURLException;
import java.util.Collection;
import java.util.List;

/**
 * All loads go through the same image library; placeholder, config and resize are set on each
 * request before it is dispatched.
 */
@Deprecated
public final class ImageLoader {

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
        // The adapter is kept on the target so cancelTarget can pass the same request target back
        // when cancelling.
        imageTarget.setTag(adapter);

        u.a(context)
                .a(resourceId)
                .a(config)
                .a(adapter);
    }

    public static void loadResource(Context context, int resourceId, Bitmap.Config config, ImageView imageView) {
        u.a(context)
                .a(resourceId)
                .a(config)
                .a(imageView);
    }

    public static void loadUrlWithPlaceholder(Context context, String url, Bitmap.Config config, int placeholder, ImageView imageView) {
        // An empty or null url loads the placeholder resource instead of making a request.
        if (!TextUtils.isEmpty(url)) {
            u.a(context)
                    .a(url)
                    .a(placeholder)
                    .a(config)
                    .a(imageView);
        } else {
            ImageLoader.loadResource(context, placeholder, config, imageView);
        }
    }

    public static void loadUrl(Context context, String url, Bitmap.Config config, ImageView imageView) {
        u.a(context)
                .a(url)
                .a(config)
                .a(imageView);
    }

    public static void loadUrlWithTarget(Context context, String url, Bitmap.Config config, ImageTarget imageTarget) {
        final ImageTargetAdapter adapter = new ImageTargetAdapter(imageTarget);
        imageTarget.setTag(adapter);

        u.a(context)
                .a(url)
                .a(config)
                .a(adapter);
    }


    public static void loadUrlWithError(Context context, String url, Bitmap.Config config, ImageView imageView, int errorResource) {
        u.a(context)
                .a(url)
                .a(config)
                .b(errorResource)
                .a(imageView);
    }

    public static void loadUrlWithPlaceholderTarget(Context context, String url, Bitmap.Config config, int placeholder, ImageTarget imageTarget) {
        if (!TextUtils.isEmpty(url)) {
            final ImageTargetAdapter adapter = new ImageTargetAdapter(imageTarget);
            imageTarget.setTag(adapter);
            u.a(context)
                    .a(url)
                    .a(placeholder)
                    .a(config)
                    .a(adapter);
        } else {
            ImageLoader.loadResourceWithTarget(context, placeholder, config, imageTarget);
        }
    }

    public static void loadUrlResized(Context context, String url, Bitmap.Config config, int width, int height, int placeholder, ImageView imageView) {
        if (!TextUtils.isEmpty(url)) {
            // Both the url and the decoded size use width and height, so the server image and the
            // local resize agree.
            u.a(context)
                    .a(resolveUrl(url, width, height))
                    .a(placeholder)
                    .a(config)
                    .a(width, height)
                    .d()
                    .a(imageView);
        } else {
            ImageLoader.loadResourceResized(context, placeholder, config, width, height, imageView);
        }
    }

    public static void loadUrlResizedTarget(Context context, String url, Bitmap.Config config, int width, int height, int placeholder, ImageTarget imageTarget) {
        if (!TextUtils.isEmpty(url)) {
            final ImageTargetAdapter adapter = new ImageTargetAdapter(imageTarget);
            imageTarget.setTag(adapter);
            u.a(context)
                    .a(resolveUrl(url, width, height))
                    .a(placeholder)
                    .a(config)
                    .a(width, height)
                    .d()
                    .a(adapter);
        } else {
            ImageLoader.loadResourceResizedTarget(context, placeholder, config, width, height, imageTarget);
        }
    }

    private static void loadResourceResized(Context context, int resourceId, Bitmap.Config config, int width, int height, ImageView imageView) {
        u.a(context)
                .a(resourceId)
                .a(config)
                .a(width, height)
                .d()
                .a(imageView);
    }

    public static void loadResourceResizedTarget(Context context, int resourceId, Bitmap.Config config, int width, int height, ImageTarget imageTarget) {

        final ImageTargetAdapter adapter = new ImageTargetAdapter(imageTarget);
        imageTarget.setTag(adapter);

        u.a(context)
                .a(resourceId)
                .a(config)
                .a(width, height)
                .d()
                .a(adapter);
    }

    public static void loadShowTile(String showTileUrl, int width, int height, ImageView tile) {
        u.a(tile.getContext())
                .a(resolveUrl(showTileUrl, width, height))
                .a(R.drawable.channel_show_empty_1)
                .a(Bitmap.Config.ARGB_8888)
                .a(width, height)
                .d()
                .a(TileTransformations.SHOW_TILE.get())
                .a(tile);
    }

    public static void loadPlayTile(String backgroundUrl, int width, int height, ImageView tile) {
        u.a(tile.getContext())
                .a(backgroundUrl)
                .a(R.drawable.play_tile_empty_1)
                .a(Bitmap.Config.ARGB_8888)
                .a(width, height)
                .a(TileTransformations.PLAY_TILE.get())
                .a(tile);
    }

    public static void loadChannelRail(int channelId, ImageView railTile) {
        // Copies the shared transformation list so inserting the color filter does not change the
        // shared one.
        List transformations = k.b((Collection) TileTransformations.CHANNEL_RAIL.get());
        // The filter goes first so it applies before the other rail transformations.
        transformations.add(0, new ColorFilterTransformation(channelId, railTile.getResources(), R.drawable.play_channel_rail_bg_mask));
        u.a(railTile.getContext())
                .a(R.drawable.play_channel_rail_bg_mask)
                .a(R.drawable.play_channel_rail_placeholder_bg)
                .a(Bitmap.Config.ARGB_8888)
                .a(transformations)
                .a(railTile);
    }

    private static String resolveUrl(String url, int w, int h) {
        // Urls ending in a common image extension are used as they are. Other urls are rebuilt for
        // the larger of width and height, so 300x200 asks for size 300.
        if (null != url && !url.matches("(.+(\\.(?i)(jpg|png|gif|bmp))$)")) {
            try {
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
        u.a(context).a(imageView);
    }

    /**
     * Cancel the loading of an image.
     *
     * @param context the {@link Context} you used to request the image
     * @param target the {@link ImageTarget} you have loaded an image into
     */
    public static void cancelTarget(Context context, ImageTarget target) {
        // Only works after a load with this target, because it relies on the tag set by a
        // *WithTarget method.
        u.a(context).a((ad) target.tag);
    }

    /**
     * Target for loading images and processing on load and error.
     */
    public abstract static class ImageTarget {

        Object tag;

        /**
         * This method is used by {@link ImageLoader} to carry a tag around and is used internally.
         * It contains the {@link ImageTargetAdapter}.
         */
        public void setTag(Object tag) {
            this.tag = tag;
        }

        public abstract void onBitmapLoaded(Bitmap bitmap);

        public void onLoadFailed(Drawable errorDrawable) {
        }

        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    }

    private static class ImageTargetAdapter implements ad {

        private final ImageTarget target;

        ImageTargetAdapter(ImageTarget target) {
            this.target = target;
        }

        @Override
        public void a(Bitmap bitmap, u.d_2 loadedFrom) {
            target.onBitmapLoaded(bitmap);
        }

        @Override
        public void a(Drawable errorDrawable) {
            // Callbacks are routed so this one ends in onPrepareLoad and b ends in onLoadFailed.
            // Which library event each stands for depends on the ad interface.
            target.onPrepareLoad(errorDrawable);
        }

        @Override
        public void b(Drawable placeHolderDrawable) {
            // A null drawable is not forwarded, so onLoadFailed never receives null from here.
            if (null != placeHolderDrawable) {
                target.onLoadFailed(placeHolderDrawable);
            }
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            ImageTargetAdapter that = (ImageTargetAdapter) o;
            return target.equals(that.target);
        }

        @Override
        public int hashCode() {
            return target.hashCode();
        }
    }
}

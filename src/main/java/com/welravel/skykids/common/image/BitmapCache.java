package com.welravel.skykids.common.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;

import com.welravel.skykids.R;

/**
 * Caches bitmaps decoded from resources, keyed by resource id.
 * The cache is static, so it is shared across all Activities.
 */
public final class BitmapCache {

    private static final SparseArray<Bitmap> cache = new SparseArray<>();

    public static Bitmap loadBitmap(Resources resources, int resId, BitmapFactory.Options options) {
        // The cache is keyed only by resId, so a later call with different options still returns
        // the bitmap decoded first. Nothing is ever evicted.
        Bitmap bitmap = cache.get(resId);
        if (null != bitmap) {
            return bitmap;
        } else {
            bitmap = BitmapFactory.decodeResource(resources, resId, options);
            // A null decode result is stored, but the null check above treats it as a miss, so the
            // resource is decoded again next time.
            cache.put(resId, bitmap);
            return bitmap;
        }
    }

    @Deprecated
    public static Bitmap loadEpisodeMask(Resources r) {
        return loadBitmap(r, R.drawable.channel_episode_mask, null);
    }
}

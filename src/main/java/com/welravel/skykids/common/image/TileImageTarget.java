package com.welravel.skykids.common.image;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.welravel.skykids.widget.page.TileView;

public class TileImageTarget extends ImageLoader.ImageTarget {

    private final TileView tile;
    private final String tileTag;

    public TileImageTarget(TileView tile, String tileTag) {
        this.tile = tile;
        this.tileTag = tileTag;
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        // Assumes the drawable is a BitmapDrawable; any other kind throws ClassCastException. With
        // no error image the tile is left as it was.
        if (errorDrawable != null) {
            Bitmap errorImage = ((BitmapDrawable) errorDrawable).getBitmap();
            tile.setContent(errorImage);
        }
    }

    @Override
    public void onBitmapLoaded(Bitmap icon) {
        // The tag is set only on success, so a failed load leaves the tile's previous tag in
        // place.
        tile.setTag(tileTag);
        tile.setContent(icon);
    }
}

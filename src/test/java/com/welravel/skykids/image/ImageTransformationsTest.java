/*
 * Checks two image transformations under NATIVE graphics. A ColorFilterTransformation turns a
 * solid red 16 by 16 bitmap blue and ends its cache key with the colour. The shared
 * Transformations singleton, once set up with the app's resources, builds a play tile chain whose
 * key names the mask before the glass, and a channel rail chain with a single entry. Keys matter
 * because they are how the steps and their order can be seen from outside.
 */
package com.welravel.skykids.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.welravel.skykids.R;
import com.welravel.skykids.common.image.Transformations;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The image overlays: a tint recolours the image to its own colour; mask and glass run in order. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageTransformationsTest {

    private final Resources resources = RuntimeEnvironment.getApplication().getResources();

    @Test
    public void tintRecoloursTheImageToTheGivenColour() {
        // The drawable passed here is the tile mask resource, and the colour is the one the whole
        // image is recoloured to.
        ColorFilterTransformation tint = new ColorFilterTransformation(Color.BLUE, resources, R.drawable.play_tile_mask);
        Bitmap source = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        // Filling the source with red means a blue pixel can only come from the tint.
        source.eraseColor(Color.RED);

        Bitmap result = tint.transform(source);

        // One pixel at the centre of the 16 by 16 bitmap stands for the whole solid image.
        assertEquals(Color.BLUE, result.getPixel(8, 8));
        // Color.BLUE is the int 0xFF0000FF, so the key ends with "color -16776961".
        assertTrue(tint.key().endsWith("color " + Color.BLUE));
    }

    @Test
    public void tileTransformationsApplyTheMaskBeforeTheGlass() {
        // init must run before either getter, because the chains need the resources to load their
        // drawables.
        Transformations.INSTANCE.init(resources);

        String key = Transformations.INSTANCE.getPlayTileTransformations().key();
        // The play tile key names both drawables, and the mask's name must come first, which means
        // it is applied first.
        assertTrue(key, key.indexOf("play_tile_mask") < key.indexOf("play_tile_glass"));
        String railKey = Transformations.INSTANCE.getPlayChannelRailTransformations().key();
        // The rail key names its single drawable, and having no comma is taken as the chain
        // holding just that one step.
        assertTrue(railKey, railKey.contains("play_channel_rail_bg_glass_mask") && !railKey.contains(","));
    }
}

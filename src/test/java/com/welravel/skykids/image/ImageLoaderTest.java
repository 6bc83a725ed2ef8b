/*
 * Loads two images through ImageLoader, set up with a plain OkHttpClient, from files on the local
 * test server. The existing file should reach the success callback as a 12 by 8 bitmap, and the
 * absent one should reach the error callback. Loading runs in the background and its results come
 * back through the main looper. So the test alternates idling the looper and sleeping for real
 * time until both callbacks have fired or the attempts run out. NATIVE graphics mode makes
 * Robolectric decode real bitmaps with real sizes.
 */
package com.welravel.skykids.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.OkHttpClient;
import stubserver.Backends;

/** Images load through the app's own HTTP client, from the stand-in server's files. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /** Picasso holds its targets weakly, through the views' tags: the test keeps its views alive. */
    private final ImageView shown = new ImageView(app);
    /**
     * This ImageView is the target for a URL the server does not have, so only its error callback
     * should fire.
     */
    private final ImageView missing = new ImageView(app);

    @Test
    public void servedImageReachesTheCallbackAndAMissingOneTheErrorCallback() throws InterruptedException {
        // init must run before load. The client passed here is the one the loader fetches with.
        ImageLoader.instance.init(app, new OkHttpClient());
        String base = Backends.start().baseUrl();
        AtomicReference<Bitmap> loaded = new AtomicReference<>();
        AtomicReference<String> failed = new AtomicReference<>();

        // The ninth argument is the success callback and the tenth the error callback. Each
        // anonymous Callback overrides only the method its case needs.
        ImageLoader.instance.load(shown, base + "/files/images/show-tile.png", 0, 0, 0, false, false, null,
                new ImageLoader.Callback<ImageView>() {
                    @Override
                    public void onSuccess(ImageView targetView, Bitmap bitmap) {
                        // The bitmap is stored in an AtomicReference because it may be set off the
                        // test thread and is read back here after the wait.
                        loaded.set(bitmap);
                    }
                }, null);
        // The success callback is null here and the error callback is passed, the reverse of the
        // first call.
        ImageLoader.instance.load(missing, base + "/files/images/none.png", 0, 0, 0, false, false, null,
                null, new ImageLoader.Callback<ImageView>() {
                    @Override
                    public void onLoadError(ImageView targetView, Drawable drawable) {
                        failed.set("error");
                    }
                });
        // The loop runs at most 250 rounds. Each round advances the looper by 50 ms and sleeps 20
        // ms of real time for the network work, so it gives up after about five seconds of wall
        // time.
        for (int i = 0; i < 250 && (loaded.get() == null || failed.get() == null); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }

        assertNotNull(loaded.get());
        // The 12 by 8 size matches the served file, so the loaded bitmap is checked against the
        // file's own dimensions.
        assertEquals(12, loaded.get().getWidth());
        assertEquals(8, loaded.get().getHeight());
        // Only the error callback's firing is checked. The drawable it receives is not examined.
        assertTrue(failed.get() != null);
    }
}

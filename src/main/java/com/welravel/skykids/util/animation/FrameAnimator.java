/*
 * Loops a sequence of frame images on an ImageView by posting a Runnable to a Handler. Each tick
 * decodes the next frame into one reused bitmap and reposts itself after that frame's delay. The
 * runnable checks the running flag and the soft reference on every tick, ending the chain once
 * stopped or once the view is gone. frameScheduled keeps start from launching a second chain while
 * one is still pending.
 */
package com.welravel.skykids.util.animation;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.widget.ImageView;

import java.lang.ref.SoftReference;

/**
 * Animates a sequence of frames for a {@link ImageView}, holding the {@link ImageView}
 * through a SoftReference.
 */
public final class FrameAnimator {

    private final Handler handler = new Handler();
    private final BitmapFactory.Options decodeOptions;
    private final SoftReference<ImageView> targetView;
    private final int[] frameResIds;
    /**
     * Read at the same index as frameResIds, so it needs at least as many entries.
     */
    private final int[] frameDelays;
    private boolean running = false;
    private boolean frameScheduled = false;
    /**
     * Starts at -1 so the first advance shows frame 0.
     */
    private int frameIndex = -1;

    public FrameAnimator(ImageView view, int[] frames, int[] durations) {
        frameResIds = frames;
        frameDelays = durations;
        targetView = new SoftReference<ImageView>(view);
        view.setImageResource(frames[0]);
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        decodeOptions = new BitmapFactory.Options();
        // Each decode writes into this bitmap, sized from the first frame; if decoding throws, the
        // catch below falls back to setImageResource.
        decodeOptions.inBitmap = Bitmap.createBitmap(width, height,
                bitmap.getConfig());
        decodeOptions.inMutable = true;
        // If this option value were > 1, requested width and height
        // values would be extra parameters to provide when decoding.
        decodeOptions.inSampleSize = 1;
    }

    private void advanceFrame() {
        frameIndex++;
        if (frameIndex >= frameResIds.length) {
            frameIndex = 0;
        }
    }

    private int currentFrameRes() {
        return frameResIds[frameIndex];
    }

    private int currentFrameDelay() {
        return frameDelays[frameIndex];
    }

    public void start() {
        running = true;
        // A chain still pending after stop simply resumes, because running is true again.
        if (frameScheduled) {
            return;
        }
        final Runnable animator = new Runnable() {
            @Override
            public void run() {
                ImageView imageView = targetView.get();
                if (!running || imageView == null) {
                    frameScheduled = false;
                    return;
                }
                frameScheduled = true;
                advanceFrame();
                int delay = currentFrameDelay();
                // While the view is hidden, frames still advance and are timed but not decoded.
                if (imageView.isShown()) {
                    int res = currentFrameRes();
                    try {
                        imageView.setImageBitmap(BitmapFactory.decodeResource(imageView.getResources(), res,
                                decodeOptions));
                    } catch (Exception e) {
                        imageView.setImageResource(res);
                    }
                }
                handler.postDelayed(this, delay);
            }
        };
        frameScheduled = true;
        handler.post(animator);
    }

    public void stop() {
        running = false;
    }
}

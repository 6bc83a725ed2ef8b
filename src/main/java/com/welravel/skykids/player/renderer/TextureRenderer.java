/*
 * Base class for both renderers: it tracks the view size and the video size and turns them into
 * the player's output rectangle. Subclasses must call super in onSurfaceTextureAvailable so the
 * view size is known. Any size change from either side recomputes the placement through
 * centerContent, while drawing and cleanup are left to the subclass.
 */
package com.welravel.skykids.player.renderer;

import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.view.TextureView;

import com.lanlaza.nexplayerengine.NexPlayer;

public abstract class TextureRenderer implements TextureView.SurfaceTextureListener {

    protected final NexPlayer player;
    /**
     * Stays zero until the surface becomes available; centering before then produces a 0x0 output
     * rectangle.
     */
    private final Point viewSize = new Point();
    private final Point videoSize = new Point();

    public TextureRenderer(NexPlayer player) {
        this.player = player;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        viewSize.set(width, height);
    }

    @Override
    public final void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        timber.log.Timber.d("onSurfaceTextureSizeChanged");

        viewSize.set(width, height);
        centerContent();
    }

    public void setVideoSize(int videoWidth, int videoHeight) {
        videoSize.set(videoWidth, videoHeight);
        timber.log.Timber.d("videoWidth: %d videoHeight: %d", videoWidth, videoHeight);

        centerContent();
    }

    private float aspectRatio() {
        float aspectRatio;

        if (videoSize.x > 0 && videoSize.y > 0) {
            aspectRatio = videoSize.x / (float) videoSize.y;
        } else {
            aspectRatio = 16 / 9f; // default video aspect ratio
        }

        timber.log.Timber.d("Aspect ratio:%f", aspectRatio);
        return aspectRatio;
    }

    /**
     * Fits the video to the view height and centers it horizontally. Example: a 1920x1080 view
     * with a 1440x1080 video gives a ratio of 1.333, a width of 1440 and an x offset of 240. A
     * video wider than the view gets a negative offset, with the overflow split evenly on both
     * sides.
     */
    protected final void centerContent() {
        int videoWidth = (int) (aspectRatio() * viewSize.y);
        player.setOutputPos((viewSize.x - videoWidth) / 2, 0, videoWidth, viewSize.y);
        timber.log.Timber.d("centerContent videoWidth: %d videoHeight: %d", videoWidth, viewSize.y);
    }

    public abstract void renderFrame(SurfaceTexture texture);

    public abstract void release();
}

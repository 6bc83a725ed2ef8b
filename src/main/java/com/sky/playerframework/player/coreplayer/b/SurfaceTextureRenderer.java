/*
 * Base TextureView listener for the player's texture renderers. It records the texture's size when
 * the texture becomes available and when its size changes, and records the video size handed in by
 * the owning view. Subclasses connect the surface to the player and supply the destroy, update and
 * release behaviour.
 */
package com.sky.playerframework.player.coreplayer.b;

import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.util.Log;
import android.view.TextureView;

import com.sky.playerframework.player.coreplayer.NexPlayerWrapper;

public abstract class SurfaceTextureRenderer implements TextureView.SurfaceTextureListener {

    private static final String TAG = "SPF_PLAYER " + SurfaceTextureRenderer.class.getSimpleName();
    /**
     * Both points are overwritten in place and read 0,0 until their first callback.
     */
    private final Point surfaceSize = new Point();
    private final Point videoSize = new Point();
    protected final NexPlayerWrapper player;

    public SurfaceTextureRenderer(NexPlayerWrapper player) {
        this.player = player;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        surfaceSize.set(width, height);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        Log.d(TAG, "onSurfaceTextureSizeChanged() called with: surface = [" + surface + "], width = [" + width + "], height = [" + height + "]");
        surfaceSize.set(width, height);
    }

    /**
     * Receives the video size from the owning view's bindSurfaceToVideoSource.
     */
    public void onVideoSizeChanged(int x, int y) {
        Log.d(TAG, "onVideoSizeChanged() called with: width = [" + x + "], height = [" + y + "]");
        videoSize.set(x, y);
    }

    /**
     * Each subclass defines release; IomxRenderer uses it to stop clearing the player's display on
     * destroy.
     */
    public abstract void release();
}

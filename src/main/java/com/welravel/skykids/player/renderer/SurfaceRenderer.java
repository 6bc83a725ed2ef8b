/*
 * Lets the player draw straight into a Surface wrapped around the view's SurfaceTexture, so no
 * work is needed per frame. When the texture appears it hands the new Surface to the player and
 * recenters the output. When the texture is destroyed it detaches the display, and release frees
 * the Surface.
 */
package com.welravel.skykids.player.renderer;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.lanlaza.nexplayerengine.NexPlayer;

public class SurfaceRenderer extends TextureRenderer {

    private Surface surface;

    public SurfaceRenderer(NexPlayer player) {
        super(player);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        super.onSurfaceTextureAvailable(surfaceTexture, width, height);

        timber.log.Timber.d("onSurfaceTextureAvailable");
        // A new Surface is created on every availability event, replacing the reference held from
        // any earlier one.
        surface = new Surface(surfaceTexture);
        player.setDisplay(surface);
        centerContent();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        timber.log.Timber.d("onSurfaceTextureDestroyed");
        player.setDisplay(null, 0);
        // Returning true lets TextureView release the SurfaceTexture itself once the player has
        // been detached from it.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        // ignored
    }

    @Override
    public void renderFrame(SurfaceTexture surfaceTexture) {
        // ignored: rendered by the platform
    }

    @Override
    public void release() {
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }
}

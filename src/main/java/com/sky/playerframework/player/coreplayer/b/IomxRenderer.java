package com.sky.playerframework.player.coreplayer.b;

import android.graphics.SurfaceTexture;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.sky.playerframework.player.coreplayer.NexPlayerWrapper;

/**
 * SurfaceTexture renderer that hands the texture's surface to the player.
 */
public class IomxRenderer extends SurfaceTextureRenderer {

    private boolean released;

    public IomxRenderer(final NexPlayerWrapper player) {
        super(player);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        Log.d("SPF_PLAYER", "onSurfaceTextureAvailable() called with: surface = [" + surface + "], width = [" + width + "], height = [" + height + "]");
        super.onSurfaceTextureAvailable(surface, width, height);
        // Wraps the texture in a new Surface each time it becomes available and hands it to the
        // player.
        player.setDisplay(new Surface(surface));
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        Log.d("SPF_PLAYER", "onSurfaceTextureDestroyed");
        // Once released, destruction no longer clears the player's display.
        if (!this.released) {
            player.setDisplay((SurfaceHolder) null, 0);
        }
        return true; // returning true here indicates that we're no longer using the surface (the OS then manages it).
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    public void release() {
        // Only raises the flag; the texture itself is let go when onSurfaceTextureDestroyed
        // returns true.
        this.released = true;
    }

}

/*
 * Connects the player's video-render callbacks to an on-screen TextureView. It picks a
 * TextureRenderer from the player's render mode and passes it surface, size and frame events. The
 * constructor registers this view as the player's render listener and releases the renderer when
 * that same player is released. onVideoRenderPrepared creates the renderer once and attaches it on
 * the UI thread, onVideoRenderCreate sends the aspect-corrected size to it and to the external
 * listener, and onVideoRenderRender asks it to draw each frame while the view's surface exists.
 */
package com.welravel.skykids.player.nexplayer;

import android.content.Context;
import android.graphics.Point;
import android.view.TextureView;

import com.welravel.skykids.player.renderer.GlRenderer;
import com.welravel.skykids.player.renderer.TextureRenderer;
import com.lanlaza.nexplayerengine.NexPlayer;
import com.lanlaza.nexplayerengine.NexVideoRenderer;

public class SurfaceRenderer extends TextureView implements NexPlayer.IVideoRendererListener {

    /**
     * Last video size, with the height scaled by the sample aspect ratio; stays 0x0 until the
     * first onVideoRenderCreate.
     */
    private final Point videoSize = new Point(0, 0);
    private NexVideoRenderer.IListener listener = null;

    private final NexPlayer player;

    /**
     * Cleared on every prepare, so onFirstVideoRenderCreate fires once per prepared stream rather
     * than once per view.
     */
    private boolean firstFrameRendered;

    private TextureRenderer renderer;

    public SurfaceRenderer(Context context, NexPlayer player) {
        super(context);
        this.player = player;
        player.setVideoRendererListener(this);
        // The equality check stops the release of some other player instance from tearing down
        // this view's renderer.
        player.addReleaseListener(p -> {
            if (p.equals(player)) {
                timber.log.Timber.d("onPlayerRelease : nexplayer is released");
                releaseRenderer();
            }
        });
    }

    public void releaseRenderer() {
        if (renderer != null) {
            renderer.release();
        }
    }

    public void setListener(NexVideoRenderer.IListener listener) {
        this.listener = listener;
    }

    @Override
    public void onVideoRenderCapture(NexPlayer nexPlayer, int width, int height, int textureId, Object object) {
        timber.log.Timber.d("onVideoRenderCapture called");

    }

    @Override
    public void onVideoRenderCreate(NexPlayer nexPlayer, int width, int height, Object object) {
        final int sarInfo[] = new int[2];
        nexPlayer.getSARInfo(sarInfo);

        // Worked example: sarInfo {16, 15} gives f = 0.9375, so a 720x576 frame is reported as
        // 720x540; the compound assignment truncates the scaled height back to an int.
        float f = sarInfo[1] / (float) sarInfo[0];

        // A zero or negative ratio, or NaN from a 0/0 pair, leaves the height as the player
        // reported it.
        if (f > 0f) {
            height *= f;
        }

        videoSize.set(width, height);

        // If sizes arrive before the first prepare, only this view's copy and the listener see
        // them.
        if (renderer != null) {
            renderer.setVideoSize(width, height);
        }

        if (listener != null) {
            listener.onVideoSizeChanged();
        }

        if (!firstFrameRendered) {
            firstFrameRendered = true;
            if (listener != null) {
                listener.onFirstVideoRenderCreate();
            }
        }
    }

    @Override
    public void onVideoRenderDelete(NexPlayer nexPlayer) {
        timber.log.Timber.d("onVideoRenderDelete:");
    }

    @Override
    public void onVideoRenderPrepared(NexPlayer nexPlayer) {
        timber.log.Timber.d("onVideoRenderPrepared! ");

        firstFrameRendered = false;

        // The renderer is built from the render mode seen at the first prepare and is reused for
        // every later prepare.
        if (renderer == null) {
            renderer = getRenderer();
            // Set this only once
            post(() -> setSurfaceTextureListener(renderer));
        }

        // We should set the surface if it is available
        post(() -> {
            if (isAvailable()) {
                checkNotNull(renderer, "render should not be null");
                renderer.onSurfaceTextureAvailable(getSurfaceTexture(), getWidth(), getHeight());
            }
        });
    }

    private TextureRenderer getRenderer() {
        final TextureRenderer renderer;

        // Only the two modes below are handled; any other mode throws, and the exception comes out
        // of onVideoRenderPrepared.
        if (player.GetRenderMode() == 64) {
            // surface render mode
            renderer = new com.welravel.skykids.player.renderer.SurfaceRenderer(player);
        } else if (player.GetRenderMode() == 32) {
            // OpenGL render mode
            renderer = new GlRenderer(player);
        } else {
            throw new IllegalStateException("no renderer for state " + player.GetRenderMode());
        }

        return renderer;
    }

    @Override
    public void onVideoRenderRender(NexPlayer nexPlayer) {
        // Frames that arrive before prepare, or while the view has no surface, are dropped.
        if (renderer != null && isAvailable()) {
            renderer.renderFrame(getSurfaceTexture());
        }
    }

    /**
     * Ensures that an object reference passed as a parameter to the calling
     * method is not null.
     *
     * @param reference an object reference
     * @throws NullPointerException if {@code reference} is null
     */
    private static void checkNotNull(Object reference, String errorMessage) {
        if (reference == null) {
            throw new NullPointerException(errorMessage);
        }
    }
}

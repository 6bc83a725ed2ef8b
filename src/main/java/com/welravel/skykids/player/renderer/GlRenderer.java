/*
 * Draws the player's frames with OpenGL ES onto the view's SurfaceTexture, running every EGL and
 * player GL call on one background thread. Surface-available, frame and destroy events go to a
 * single-thread executor in arrival order. So the window-surface field is only touched on that
 * thread, and the context is only ever made current there. release queues teardown of the context
 * and surface, then shuts the executor down so that later events are ignored.
 */
package com.welravel.skykids.player.renderer;

import android.graphics.SurfaceTexture;

import com.lanlaza.nexplayerengine.NexPlayer;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLSurface;

public class GlRenderer extends TextureRenderer {

    private final EGLContext context;
    private final ExecutorService executor;

    /**
     * Created lazily on the executor thread and set back to null when the SurfaceTexture goes
     * away; null means the next task must create it.
     */
    private EGLSurface surface;

    public GlRenderer(NexPlayer player) {
        super(player);
        context = EglHelper.createContext();
        executor = Executors.newSingleThreadExecutor();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        super.onSurfaceTextureAvailable(surfaceTexture, width, height);

        if (!executor.isShutdown()) {
            executor.execute(() -> {
                if (surface == null) {
                    surface = EglHelper.createWindowSurface(context, surfaceTexture);
                }

                // Both calls run in this order, first with zero size and then with the view size,
                // each time a surface becomes available.
                player.GLInit(0, 0);
                player.GLInit(width, height);

                centerContent();
            });
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (!executor.isShutdown()) {
            executor.submit(() -> {
                EglHelper.destroySurface(surface);
                surface = null;
            });
        }
        // Returning false leaves releasing the SurfaceTexture to this code rather than to
        // TextureView; the EGL surface on it is destroyed later on the executor.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        // ignored
    }

    @Override
    public void renderFrame(SurfaceTexture surfaceTexture) {
        if (!executor.isShutdown()) {
            executor.execute(() -> {
                // Recovers after a destroy or a bad native window; if creation still returns null,
                // the frame is dropped and the next call tries again.
                if (surface == null) {
                    surface = EglHelper.createWindowSurface(context, surfaceTexture);
                    if (surface == null) {
                        return;
                    }
                }

                EglHelper.makeCurrent(context, surface);
                player.GLDraw(0);
                EglHelper.swapBuffers(surface);
                EglHelper.checkEglError();
            });
        }
    }

    @Override
    public void release() {
        if (!executor.isShutdown()) {
            executor.execute(() -> EglHelper.destroy(context, surface));
        }
        // shutdown still runs the queued destroy task, and any task queued before it, before the
        // thread ends.
        executor.shutdown();
    }
}

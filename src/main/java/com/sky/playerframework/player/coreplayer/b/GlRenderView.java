/*
 * OpenGL render surface for the player: it draws through the engine's GLRenderer and passes the
 * video output rectangle on to the player. setOutputPosition applies the rectangle at once and
 * also stores it, and the GL listener applies the stored rectangle again on the next surface size
 * change, so a rectangle set before the GL surface is resized still takes effect. renderFrame only
 * requests a GL redraw, and bindSurfaceToVideoSource only logs.
 */
package com.sky.playerframework.player.coreplayer.b;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import com.lanlaza.nexplayerengine.GLRenderer;
import com.sky.playerframework.player.coreplayer.NexPlayerWrapper;

/**
 * The SPF_PLAYER OpenGL based render surface
 */
public class GlRenderView extends com.lanlaza.nexplayerengine.GLRenderer implements RenderSurface {

    private static final String TAG = "SPF_PLAYER " + GlRenderView.class.getSimpleName();
    private final NexPlayerWrapper player;
    private boolean outputPosPending; // output position is resubmitted once the GL surface size changes
    private Rect deferredOutputRect;

    public GlRenderView(Context c, NexPlayerWrapper player) {
        super(c, player.getNexPlayer(), null, 1);
        this.player = player;

        Log.d(TAG, "SkyRendererGLSurfaceView() called with: context = [" + c + "], nexPlayer = [" + player + "]");
        // The listener field is already initialised here, because field initialisers run after
        // super() and before the rest of the constructor body.
        setListener(listener);
    }

    private final IListener listener = new GLRenderer.IListener() {

        @Override
        public void onGLChangeSurfaceSize(final int width, final int height) {

            Log.d(TAG, "onGLChangeSurfaceSize() called with: width = [" + width + "], height = [" + height + "]");
            if (outputPosPending) {
                Log.d(TAG, "onGLChangeSurfaceSize: setting deferred outputPos in NexPlayer");
                // deferredOutputRect is non-null here, because outputPosPending is only set true
                // after setOutputPosition has created the rect. Example: setOutputPosition(10, 20,
                // 640, 360) stores left 10, top 20, right 650 and bottom 380, so width() and
                // height() give back 640 and 360.
                player.setOutputPos(deferredOutputRect.left, deferredOutputRect.top, deferredOutputRect.width(), deferredOutputRect.height());
                // Cleared so that only the first size change after each setOutputPosition
                // reapplies the rect.
                outputPosPending = false;
            }
        }
    };

    /**
     * @param w width dimension
     * @param h height dimension
     */
    @Override
    public void bindSurfaceToVideoSource(int w, int h) {
        Log.d(TAG, "bindSurfaceToVideoSource() called with: videoWidth = [" + w + "], videoHeight = [" + h + "]");
    }

    @Override
    public View getView() {
        Log.d(TAG, "getView() called");
        return this;
    }

    @Override
    public void release() {
        // After this, GL size changes no longer reapply the stored rect to the player.
        setListener(null);
        getHolder().getSurface().release();
    }

    @Override
    public void renderFrame() {
        Log.d(TAG, "renderFrame() called");
        requestRender();
    }


    @Override
    public void setOutputPosition(int x, int y, int width, int height) {
        if (deferredOutputRect == null) {
            deferredOutputRect = new Rect();
        }

        // Rect holds edges, so the width and height are turned into right and bottom edges.
        deferredOutputRect.set(x, y, x + width, y + height);
        outputPosPending = true;

        player.setOutputPos(x, y, width, height);
    }
}

package com.sky.playerframework.player.coreplayer.b;

import android.view.View;

/**
 * Generic interface for rendered output
 */
public interface RenderSurface {

    /**
     * Requests that a new frame be rendered.
     */
    void renderFrame();

    /**
     * Binds the surface to a video source of the given size.
     */
    void bindSurfaceToVideoSource(int w, int h);

    /**
     * Position and size in pixels within the view; LegacyRenderView ignores it.
     */
    void setOutputPosition(int x, int y, int width, int height);

    View getView();

    void release();

}

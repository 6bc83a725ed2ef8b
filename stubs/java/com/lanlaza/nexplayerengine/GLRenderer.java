/*
 * Stand-in for the NexPlayer video engine (a vendor SDK, not served): the engine's GL video view; it draws nothing.
 */
package com.lanlaza.nexplayerengine;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class GLRenderer extends GLSurfaceView {
    public interface IListener {
        void onGLChangeSurfaceSize(int width, int height);
    }

    private IListener listener;

    public GLRenderer(Context context, NexPlayer player, Object listener, int colorDepth) {
        super(context);
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }
}

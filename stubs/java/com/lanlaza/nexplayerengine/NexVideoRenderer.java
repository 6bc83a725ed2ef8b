/*
 * Stand-in for the NexPlayer video engine (a vendor SDK, not served): the engine's video view; it draws nothing and reports its size.
 */
package com.lanlaza.nexplayerengine;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.widget.FrameLayout;

/**
 * setOutputPos stores the output rectangle and calls onDisplayedRectChanged, and getVideoSize
 * reads the content width and height from the player passed to init, giving 0 before init or after
 * release.
 */
public class NexVideoRenderer extends FrameLayout {
    public interface IListener {
        void onVideoSizeChanged();

        void onSizeChanged();

        void onDisplayedRectChanged();

        void onFirstVideoRenderCreate();
    }

    private IListener listener;
    private NexPlayer player;
    private final Rect output = new Rect();

    public NexVideoRenderer(Context context) {
        super(context);
    }

    public void init(NexPlayer player) {
        this.player = player;
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    public void setScreenPixelFormat(int format) {
    }

    public void setShouldFilterBitmap(boolean filter) {
    }

    public void setSurfaceSecure(boolean secure) {
    }

    public void setOutputPos(int left, int top, int width, int height) {
        output.set(left, top, left + width, top + height);
        if (listener != null) {
            listener.onDisplayedRectChanged();
        }
    }

    public void getVideoSize(Point size) {
        size.set(player != null ? player.getContentInfoInt(3) : 0, player != null ? player.getContentInfoInt(4) : 0);
    }

    public boolean isUsingOpenGL() {
        return false;
    }

    public void release() {
        player = null;
    }
}

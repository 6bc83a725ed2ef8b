/*
 * Stand-in for the NexPlayer video engine (a vendor SDK, not served): the WebVTT caption view sized to the video.
 */
package com.lanlaza.nexplayerengine;

import android.content.Context;

public class SkyCaptionRendererForWebVTT extends NexCaptionRendererForWebVTT {
    private final int[] videoSize = new int[6];
    private NexClosedCaption caption;
    private int textColor = android.graphics.Color.WHITE;
    private float textHeight;

    public SkyCaptionRendererForWebVTT(Context context) {
        super(context);
    }

    public void setVideoSizeInformation(int width, int height, int surfaceWidth, int surfaceHeight, int left, int top) {
        videoSize[0] = width;
        videoSize[1] = height;
        videoSize[2] = surfaceWidth;
        videoSize[3] = surfaceHeight;
        videoSize[4] = left;
        videoSize[5] = top;
        invalidate();
    }

    /** The caption to draw; null clears it. */
    public void setCaption(NexClosedCaption caption) {
        this.caption = caption;
        invalidate();
    }

    public NexClosedCaption getCaption() {
        return caption;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setTextHeight(float height) {
        textHeight = height;
    }
}

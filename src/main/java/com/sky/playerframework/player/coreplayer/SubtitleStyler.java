/*
 * Keeps subtitle style settings and the current WebVTT caption, and pushes them into a caption
 * renderer once one is attached. Each setter stores its value and calls apply, and
 * setCaptionRenderer replays the stored style and video size, so settings may come before or after
 * the renderer. init turns rendering off and show turns it on; renderCaption keeps captions only
 * while it is on.
 */
package com.sky.playerframework.player.coreplayer;

import android.graphics.Typeface;

import com.lanlaza.nexplayerengine.NexClosedCaption;
import com.lanlaza.nexplayerengine.SkyCaptionRendererForWebVTT;

/**
 * Holds the style of embedded (WebVTT) subtitles, set from the player's XML attributes and
 * setters, applies it to the caption renderer and hands it the captions to draw.
 */
public class SubtitleStyler {
    private static final int OPAQUE = 255;

    /**
     * Null means the colour was never set, so apply leaves the renderer's own colour alone.
     */
    private Integer textColor;
    private Integer backgroundColor;
    private String typefaceFamily;
    private Typeface typeface;
    /**
     * -1 marks the height as unset; apply sends only heights above zero.
     */
    private float textHeight = -1;
    private final int[] windowMargins = new int[4];
    private final int[] textPadding = new int[2];
    /**
     * Holds width, height, surface width, surface height, left and top, so a renderer attached
     * later can still be given them.
     */
    private final int[] videoSize = new int[6];
    private boolean enabled;
    private SkyCaptionRendererForWebVTT renderer;
    private NexClosedCaption caption;

    /** Starts with nothing shown. */
    public void init() {
        enabled = false;
        clear();
    }

    public void clear() {
        caption = null;
        if (renderer != null) {
            renderer.setCaption(null);
        }
    }

    public void show() {
        enabled = true;
    }

    public boolean isSubtitleRenderingEnabled() {
        return enabled;
    }

    public void setTextColor(int color) {
        textColor = color;
        apply();
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
        apply();
    }

    public void setTypefaceFamily(String family) {
        typefaceFamily = family;
        // A family name gives a normal-weight typeface, replacing any set through setTypeface.
        // Null clears the typeface, but apply then sends no fonts, so the renderer keeps the last
        // ones it had.
        typeface = family != null ? Typeface.create(family, Typeface.NORMAL) : null;
        apply();
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
        apply();
    }

    public void setTextHeight(float height) {
        textHeight = height;
        apply();
    }

    public void setWindowMargins(int left, int top, int right, int bottom) {
        windowMargins[0] = left;
        windowMargins[1] = top;
        windowMargins[2] = right;
        windowMargins[3] = bottom;
    }

    public void setTextPadding(int top, int bottom) {
        textPadding[0] = top;
        textPadding[1] = bottom;
    }

    public void setVideoSizeInformation(int width, int height, int surfaceWidth, int surfaceHeight, int left, int top) {
        videoSize[0] = width;
        videoSize[1] = height;
        videoSize[2] = surfaceWidth;
        videoSize[3] = surfaceHeight;
        videoSize[4] = left;
        videoSize[5] = top;
        if (renderer != null) {
            renderer.setVideoSizeInformation(width, height, surfaceWidth, surfaceHeight, left, top);
        }
    }

    public void setCaptionRenderer(SkyCaptionRendererForWebVTT renderer) {
        this.renderer = renderer;
        apply();
        // A zero width means no video size has been recorded yet, so nothing is replayed.
        if (renderer != null && videoSize[0] > 0) {
            renderer.setVideoSizeInformation(videoSize[0], videoSize[1], videoSize[2], videoSize[3], videoSize[4], videoSize[5]);
        }
    }

    /** Draws a WebVTT caption (text type 48) while subtitles are shown. */
    public void renderCaption(NexClosedCaption caption) {
        // Other caption types, and any caption while disabled, are dropped and the previous
        // caption stays; only clear or init remove it.
        if (enabled && caption != null && caption.getTextType() == 48) {
            this.caption = caption;
            if (renderer != null) {
                renderer.setCaption(caption);
            }
        }
    }

    public NexClosedCaption getCaption() {
        return caption;
    }

    private void apply() {
        if (renderer == null) {
            return;
        }
        if (textColor != null) {
            renderer.setTextColor(textColor);
        }
        if (backgroundColor != null) {
            renderer.setBackgroundColor(backgroundColor);
        }
        if (typeface != null) {
            // Bold, italic and bold-italic faces are derived from the one base typeface, so all
            // four styles share a family.
            renderer.setFonts(typeface, Typeface.create(typeface, Typeface.BOLD), Typeface.create(typeface, Typeface.ITALIC),
                    Typeface.create(typeface, Typeface.BOLD_ITALIC));
        }
        if (textHeight > 0) {
            renderer.setTextHeight(textHeight);
        }
    }
}

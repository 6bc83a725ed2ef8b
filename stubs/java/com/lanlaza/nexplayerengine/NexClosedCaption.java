/*
 * Stand-in for the NexPlayer video engine (a vendor SDK, not served): a caption the engine decoded (text type 48 is WebVTT).
 */
package com.lanlaza.nexplayerengine;

public class NexClosedCaption {
    public enum CaptionColor {
        BLUE, CYAN, WHITE, BLACK
    }

    private final int textType;

    public NexClosedCaption(int textType) {
        this.textType = textType;
    }

    public int getTextType() {
        return textType;
    }
}

/*
 * Holds one TTML paragraph as plain fields: an identifier, style and region names, begin and end
 * times, and the text. It carries no logic of its own. TtmlSubtitlePlayer reads a document's list
 * of these and wraps each one, together with that document, in a Cue before grouping them for
 * display.
 */
package com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.subtitles;

/**
 * Raw representation of a TTML paragraph.
 */
public class SubtitleParagraph {
    private String id;
    private String style;
    private String region;
    private long begin;
    private long end;
    private String text;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public long getBegin() {
        return begin;
    }

    public void setBegin(long begin) {
        this.begin = begin;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}

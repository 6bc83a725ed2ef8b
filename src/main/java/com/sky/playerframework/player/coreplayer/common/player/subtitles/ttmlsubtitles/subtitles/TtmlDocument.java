/*
 * Holds the parsed contents of one subtitle document: lookup tables of images, regions and text
 * styles keyed by id, the list of paragraphs, and header values. Cue's constructor reads the
 * tables through the getters, so entries must be added before cues are built. The getters return
 * the live tables and list.
 */
package com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.subtitles;

import java.util.Hashtable;
import java.util.List;

public class TtmlDocument
{
    private String language;
    private Hashtable<String, TrackInfo> images;
    private Hashtable<String, Region> regions;
    private Hashtable<String, TextStyle> textStyles;
    /**
     * Null until setCues is called.
     */
    private List<SubtitleParagraph> cues;
    private String timeBase;
    private String title;
    /**
     * Defaults to zero width and height; setVideoSize keeps the given array itself.
     */
    private double[] videoSize = {0,0};
    private double[] frameSize;
    private String frameRate;

    public TtmlDocument()
    {
        images = new Hashtable<>();
        regions = new Hashtable<>();
        textStyles = new Hashtable<>();
    }

    public void setLanguage(String language)
    {
        this.language = language;
    }

    public void setTimeBase(String timeBase)
    {
        this.timeBase = timeBase;
    }

    public void setFrameRate(String frameRate)
    {
        this.frameRate = frameRate;
    }

    public Hashtable<String, TrackInfo> getImages()
    {
        return images;
    }

    public void addImage(TrackInfo imageTrack)
    {
        // A later item with the same key replaces the earlier one, and Hashtable throws
        // NullPointerException on a null key; the same holds for regions and styles.
        images.put(imageTrack.getKey(), imageTrack);
    }

    public Hashtable<String, Region> getRegions()
    {
        return regions;
    }

    public void addRegion(Region region)
    {
        regions.put(region.getId(), region);
    }

    public Hashtable<String, TextStyle> getTextStyles()
    {
        return textStyles;
    }

    public void addTextStyle(TextStyle style)
    {
        textStyles.put(style.getId(), style);
    }

    public List<SubtitleParagraph> getCues()
    {
        return cues;
    }

    public void setCues(List<SubtitleParagraph> cues)
    {
        this.cues = cues;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public double[] getVideoSize()
    {
        return videoSize;
    }

    public void setVideoSize(double[] videoSize)
    {
        this.videoSize = videoSize;
    }

    public void setFrameSize(double[] frameSize)
    {
        this.frameSize = frameSize;
    }
}

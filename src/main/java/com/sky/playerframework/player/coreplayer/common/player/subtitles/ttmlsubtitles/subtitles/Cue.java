/*
 * Holds one timed subtitle entry built from a parsed paragraph. The constructor looks up the
 * region under the paragraph's id and the text style under its style key in the document's tables,
 * then copies the paragraph's text and begin and end times. The image is either an entry from the
 * document's image table or inline Base64 data kept in a new TrackInfo label. decodeBitmap turns
 * that label into a Bitmap, which the view later reads through getBitmap.
 */
package com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.subtitles;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

public class Cue
{
    /**
     * Copied from the paragraph's begin and end; isDisplayable requires 0 <= start < end.
     */
    private long startTime;
    private long endTime;
    private TrackInfo image;
    private String text;
    /**
     * Null until decodeBitmap succeeds.
     */
    private Bitmap bitmap;
    private Region region;
    private TextStyle textStyle;

    public Cue(SubtitleParagraph paragraph, TtmlDocument document)
    {
        final String region = paragraph.getId();
        this.region = region != null ? document.getRegions().get(region) : null;

        final String style = paragraph.getStyle();
        textStyle = style != null ? document.getTextStyles().get(style) : null;
        // A value starting with "#" names an entry in the document's image table. replace strips
        // every "#" before the lookup, and a missing key leaves image null.
        if(paragraph.getRegion() != null && paragraph.getRegion().startsWith("#"))
            image = document.getImages().get(paragraph.getRegion().replace("#", ""));
        else
        {
            // Any other value, including null, is kept as inline Base64 data in the label;
            // decodeBitmap skips a null label.
            image = new TrackInfo();
            image.setLabel(paragraph.getRegion());
            image.setSource("Base64");
            image.setLanguage("PNG");
        }
        text = paragraph.getText();
        startTime = paragraph.getBegin();
        endTime = paragraph.getEnd();
    }

    public Region getRegion()
    {
        return region;
    }

    public TextStyle getTextStyle()
    {
        return textStyle;
    }

    public long getStartTime()
    {
        return startTime;
    }

    public long getEndTime()
    {
        return endTime;
    }

    public synchronized Bitmap getBitmap()
    {
        return bitmap;
    }

    public String getText()
    {
        return text;
    }

    /**
     * Decodes the label as Base64 and then as an image. Base64.decode throws
     * IllegalArgumentException on malformed input, and decodeByteArray returns null for bytes it
     * cannot decode. Sharing the lock with getBitmap makes a bitmap decoded on one thread visible
     * to the drawing thread.
     */
    public synchronized void decodeBitmap()
    {
        if(image != null && image.getLabel() != null)
        {
            byte[] encodedImage = Base64.decode(image.getLabel(), Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(encodedImage, 0, encodedImage.length);
        }
    }

    /**
     * A start of 1000 and an end of 1000 is rejected because the end must be strictly later. A cue
     * with no region is also rejected, which matters because the view reads the region of every
     * cue it draws.
     */
    public boolean isDisplayable()
    {
        return (text != null || image != null) &&
                region != null &&
                (startTime >= 0) &&
                (endTime > startTime);
    }

    @Override
    public int hashCode()
    {
        // Folds each 64-bit time into 32 bits by XORing its high and low halves, then combines the
        // fields by multiplying by 31. The image is not mixed in, so cues that differ only in
        // image share a hash; equals still tells them apart.
        int hashResult = (int)(startTime ^ (startTime >>> 32));
        hashResult = 31 * hashResult + (int)(endTime ^ (endTime >>> 32));
        hashResult = 31 * hashResult + ((region != null) ?region.hashCode() : 0);
        hashResult = 31 * hashResult + ((textStyle != null) ? textStyle.hashCode() : 0);
        hashResult = 31 * hashResult + ((text != null) ? text.hashCode() : 0);

        return hashResult;
    }

    @Override
    public boolean equals(Object obj)
    {
        // Equality depends on text, image, times, region and style, matching what hashCode mixes in.
        if (obj == null || !(obj instanceof Cue)) return false;

        Cue otherCue = (Cue)obj;

        // TextUtils.equals treats two null texts as equal.
        boolean textEqual = TextUtils.equals(text, otherCue.text);
        boolean imageEqual = (image == null) ? otherCue.image == null : image.equals(otherCue.image);
        boolean timesEqual = startTime == otherCue.startTime && endTime == otherCue.endTime;
        boolean regionEqual = (region == null) ? otherCue.region == null : region.equals(otherCue.region);
        boolean styleEqual = (textStyle == null) ? otherCue.textStyle == null : textStyle.equals(otherCue.textStyle);
        return textEqual && imageEqual && timesEqual && regionEqual && styleEqual;
    }
}

/*
 * Holds one named style's attributes: text and box colours, font style and weight, and a two-entry
 * font size. Setters ignore null input, so defaults or earlier values stay in place. The view
 * reads font size index 0 as a percentage of the safe-area height, and scaleFontSize rescales
 * stored sizes into percentages of a given height and width when the coordinate mode is nonzero.
 */
package com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.subtitles;

import android.graphics.Color;
import android.graphics.Typeface;

public class TextStyle
{
    private String id;
    private String parentId;
    private String fontStyle = "normal";
    private String fontWeight = "normal";
    private int coordinateMode;
    private int color = Color.BLACK;
    private int backgroundColor = Color.WHITE;

    private final double[] fontSize = new double[2];

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public void setCoordinateMode(int coordinateMode)
    {
        this.coordinateMode = coordinateMode;
    }

    public int getBackgroundColor()
    {
        return backgroundColor;
    }

    public void setBackgroundColor(Integer backgroundColor)
    {
        if(backgroundColor != null)
            this.backgroundColor = backgroundColor;
    }

    public int getColor()
    {
        return color;
    }

    public void setColor(Integer color)
    {
        if(color != null)
            this.color = color;
    }

    public int getStyleFlags()
    {
        // Maps the four pairs of normal or italic with normal or bold, ignoring case; any other
        // value, such as a numeric weight, gives NORMAL.
        if ("normal".equalsIgnoreCase(fontStyle) && "normal".equalsIgnoreCase(fontWeight)) return Typeface.NORMAL;
        if ("italic".equalsIgnoreCase(fontStyle) && "normal".equalsIgnoreCase(fontWeight)) return Typeface.ITALIC;
        if ("normal".equalsIgnoreCase(fontStyle) && "bold".equalsIgnoreCase(fontWeight)) return Typeface.BOLD;
        if ("italic".equalsIgnoreCase(fontStyle) && "bold".equalsIgnoreCase(fontWeight)) return Typeface.BOLD_ITALIC;
        return Typeface.NORMAL;
    }

    public String getFontStyle()
    {
        return fontStyle;
    }

    public void setFontStyle(String fontStyle)
    {
        if(fontStyle != null)
            this.fontStyle = fontStyle;
    }

    public void setFontWeight(String fontWeight)
    {
        if(fontWeight != null)
            this.fontWeight = fontWeight;
    }

    public void setParentId(String parentId)
    {
        if(parentId != null)
            this.parentId = parentId;
    }

    /**
     * Returns the live array, so a caller that writes into it changes this style.
     */
    public double[] getFontSize()
    {
        return fontSize;
    }

    public void setFontSize(double[] fontSize)
    {
        // Copies the first two entries into the fixed array; null or shorter input is ignored.
        if (fontSize == null || fontSize.length < 2)
            return;

        this.fontSize[0] = fontSize[0];
        this.fontSize[1] = fontSize[1];
    }

    public void scaleFontSize(double w, double h)
    {
        if(coordinateMode == 0 || w == 0 || h == 0)
            return;

        // Index 0 is scaled by h and index 1 by w, then rounded to whole percent. A size of 60
        // with h 1080 gives 6000 / 1080 + 0.5 = 6.05, stored as 6. Each call rescales again, so it
        // must run only once per style.
        fontSize[0] = (int) ((fontSize[0] * 100) / h + 0.5);
        fontSize[1] = (int) ((fontSize[1] * 100) / w + 0.5);
    }
}

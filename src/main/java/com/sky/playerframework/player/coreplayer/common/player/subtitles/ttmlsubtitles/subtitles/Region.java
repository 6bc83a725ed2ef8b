/*
 * Holds a subtitle region's id, style id, mode, and its origin, extent and padding pairs.
 * convertToPercent rescales origin and extent from a given size to percentages when mode is
 * non-zero.
 */
package com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.subtitles;

public class Region
{
    private String id;
    private String styleId;
    /**
     * Zero makes convertToPercent do nothing; any other value lets the conversion run.
     */
    private int mode;
    /**
     * Two-element pairs that are zero until set. A setter may replace them with null, which
     * convertToPercent checks before writing.
     */
    private double[] origin = new double[2];
    private double[] extent = new double[2];
    private double[] padding = new double[2];

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public void setStyleId(String styleId)
    {
        this.styleId = styleId;
    }

    public void setMode(int mode)
    {
        this.mode = mode;
    }

    public double[] getOrigin()
    {
        return origin;
    }

    public void setOrigin(double[] origin)
    {
        this.origin = origin;
    }

    public double[] getExtent()
    {
        return extent;
    }

    public void setExtent(double[] extent)
    {
        this.extent = extent;
    }

    public double[] getPadding()
    {
        return padding;
    }

    public void setPadding(double[] padding)
    {
        this.padding = padding;
    }

    /**
     * Only acts when mode is non-zero and both divisors are non-zero, so a zero size never
     * divides. Origin and extent are rewritten in place, so calling this twice scales twice;
     * padding is left as is. Example: origin x 192 with xPercent 1920 becomes 10.
     */
    public void convertToPercent(double xPercent, double yPercent)
    {
        if(mode == 0 ||
                xPercent == 0 ||
                yPercent == 0)
            return;

        if(origin != null)
        {
            // The result is a percentage of the given size, which onDraw multiplies by the safe
            // area size over 100.
            origin[0] = (origin[0] * 100) / xPercent;
            origin[1] = (origin[1] * 100) / yPercent;
        }
        if(extent != null)
        {
            // Scales the same way as origin: an extent width of 960 against 1920 becomes 50, and a
            // height of 108 against 1080 becomes 10.
            extent[0] = (extent[0] * 100) / xPercent;
            extent[1] = (extent[1] * 100) / yPercent;
        }
    }
}

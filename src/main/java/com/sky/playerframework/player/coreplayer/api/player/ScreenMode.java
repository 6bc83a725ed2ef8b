/*
 * Holds how video fills the screen: a fit mode, defaulting to FIT_VIDEO, and a scale factor that
 * stays 1.0f because only fit has a setter.
 */
package com.sky.playerframework.player.coreplayer.api.player;

public class ScreenMode
{
    private ScreenFit fit = ScreenFit.FIT_VIDEO; // Default setting
    private float scaleFactor = 1.0f;

    //
    // Getters
    //
    public ScreenFit getFit()
    {
        return fit;
    }

    public void setFit(ScreenFit fit)
    {
        this.fit = fit;
    }

    public float getScaleFactor()
    {
        return scaleFactor;
    }

    @Override
    public boolean equals(final Object obj)
    {
        if( this == obj )
        {
            return true;
        }
        if( obj == null || getClass() != obj.getClass() )
        {
            return false;
        }

        final ScreenMode that = (ScreenMode)obj;

        return  this.fit == that.fit &&
                Float.compare(that.scaleFactor,this.scaleFactor) == 0;
    }

    @Override
    public int hashCode()
    {
        // Example: the default FIT_VIDEO (ordinal 0) with 1.0f gives 31*0 + 1065353216; a null fit
        // throws here although equals accepts it.
        final int scaleFactorHashCode = scaleFactor != 0.0f ? Float.floatToIntBits(scaleFactor) : 0;
        return 31 * this.fit.ordinal() + scaleFactorHashCode;
    }

    @Override
    public String toString()
    {
        return "ScreenMode{" +
                "mScreenModeType=" + fit +
                ", mScaleFactor=" + scaleFactor +
                '}';
    }
}

/*
 * Holds ten integer counters as a mutable value object: back and forward buffer bounds, a current
 * playing time, first and last back and forward values, and a last-received value. set assigns all
 * ten at once, and the individual setters change one each. equals, hashCode and toString all cover
 * every field, so two statuses are equal exactly when all ten counters match. A new instance
 * starts with every counter at zero.
 */
package com.sky.playerframework.player.coreplayer.common.player.subtitles.ttmlsubtitles.subtitles;

public class TtmlStatus
{
    private int mBackBufStart;
    private int mBackBufEnd;
    private int mFwdBufStart;
    private int mFwdBufEnd;
    private int mCurrentPlayingTime;
    private int mFirstBack;
    private int mLastBack;
    private int mFirstFwd;
    private int mLastFwd;
    private int mLastReceivedTTML;

    @Override
    public String toString()
    {
        // Prints every counter under its field name.
        return "TTMLStatus{" +
                "mBackBufStart=" + mBackBufStart +
                ", mBackBufEnd=" + mBackBufEnd +
                ", mFwdBufStart=" + mFwdBufStart +
                ", mFwdBufEnd=" + mFwdBufEnd +
                ", mCurrentPlayingTime=" + mCurrentPlayingTime +
                ", mFirstBack=" + mFirstBack +
                ", mLastBack=" + mLastBack +
                ", mFirstFwd=" + mFirstFwd +
                ", mLastFwd=" + mLastFwd +
                ", mLastReceivedTTML=" + mLastReceivedTTML +
                '}';
    }

    @Override
    public boolean equals(Object o)
    {
        // instanceof is false for null, so null is rejected here too.
        if (!(o instanceof TtmlStatus)) return false;

        TtmlStatus ttmlStatus = (TtmlStatus) o;

        // Fields are compared through the getters, in the same order hashCode combines them.
        if (getBackBufStart() != ttmlStatus.getBackBufStart()) return false;
        if (getBackBufEnd() != ttmlStatus.getBackBufEnd()) return false;
        if (getFwdBufStart() != ttmlStatus.getFwdBufStart()) return false;
        if (getFwdBufEnd() != ttmlStatus.getFwdBufEnd()) return false;
        if (getCurrentPlayingTime() != ttmlStatus.getCurrentPlayingTime()) return false;
        if (getFirstBack() != ttmlStatus.getFirstBack()) return false;
        if (getLastBack() != ttmlStatus.getLastBack()) return false;
        if (getFirstFwd() != ttmlStatus.getFirstFwd()) return false;
        if (getLastFwd() != ttmlStatus.getLastFwd()) return false;
        return getLastReceivedTtml() == ttmlStatus.getLastReceivedTtml();
    }

    @Override
    public int hashCode()
    {
        // Combines all ten fields, in the order equals checks them, by multiplying by 31; int
        // overflow simply wraps. Because every field has a setter, a status changed while stored
        // in a hash-based collection can no longer be found under its old hash.
        int result = getBackBufStart();
        result = 31 * result + getBackBufEnd();
        result = 31 * result + getFwdBufStart();
        result = 31 * result + getFwdBufEnd();
        result = 31 * result + getCurrentPlayingTime();
        result = 31 * result + getFirstBack();
        result = 31 * result + getLastBack();
        result = 31 * result + getFirstFwd();
        result = 31 * result + getLastFwd();
        result = 31 * result + getLastReceivedTtml();
        return result;
    }

    /**
     * Parameters follow the field order; the frontBuf, firstFront and lastFront arguments fill the
     * Fwd fields. Replacing all ten values in one call avoids ten separate setter calls.
     */
    public void set(int backBufStart,
                    int backBufEnd,
                    int frontBufStart,
                    int frontBufEnd,
                    int currentPlayingTime,
                    int firstBack,
                    int lastBack,
                    int firstFront,
                    int lastFront,
                    int lastReceivedTTML)
    {
        mBackBufStart = backBufStart;
        mBackBufEnd = backBufEnd;
        mFwdBufStart = frontBufStart;
        mFwdBufEnd = frontBufEnd;
        mCurrentPlayingTime = currentPlayingTime;
        mFirstBack = firstBack;
        mLastBack = lastBack;
        mFirstFwd = firstFront;
        mLastFwd = lastFront;
        mLastReceivedTTML = lastReceivedTTML;
    }

    /**
     * Blank constructor
     */
    public TtmlStatus()
    {
        set(0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
    }

    public int getBackBufStart()
    {
        return mBackBufStart;
    }

    public void setBackBufStart(int backBufStart)
    {
        this.mBackBufStart = backBufStart;
    }

    public int getBackBufEnd()
    {
        return mBackBufEnd;
    }

    public void setBackBufEnd(int backBufEnd)
    {
        this.mBackBufEnd = backBufEnd;
    }

    public int getFwdBufStart()
    {
        return mFwdBufStart;
    }

    public void setFwdBufStart(int fwdBufStart)
    {
        this.mFwdBufStart = fwdBufStart;
    }

    public int getFwdBufEnd()
    {
        return mFwdBufEnd;
    }

    public void setFwdBufEnd(int fwdBufEnd)
    {
        this.mFwdBufEnd = fwdBufEnd;
    }

    public int getCurrentPlayingTime()
    {
        return mCurrentPlayingTime;
    }

    public void setCurrentPlayingTime(int currentPlayingTime)
    {
        this.mCurrentPlayingTime = currentPlayingTime;
    }

    public int getFirstBack()
    {
        return mFirstBack;
    }

    public void setFirstBack(int firstBack)
    {
        this.mFirstBack = firstBack;
    }

    public int getLastBack()
    {
        return mLastBack;
    }

    public void setLastBack(int lastBack)
    {
        this.mLastBack = lastBack;
    }

    public int getFirstFwd()
    {
        return mFirstFwd;
    }

    public void setFirstFwd(int firstFwd)
    {
        this.mFirstFwd = firstFwd;
    }

    public int getLastFwd()
    {
        return mLastFwd;
    }

    public void setLastFwd(int lastFwd)
    {
        this.mLastFwd = lastFwd;
    }

    public int getLastReceivedTtml()
    {
        return mLastReceivedTTML;
    }

    public void setLastReceivedTtml(int lastReceievedTTML)
    {
        this.mLastReceivedTTML = lastReceievedTTML;
    }

}

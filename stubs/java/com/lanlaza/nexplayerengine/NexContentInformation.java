/*
 * Stand-in for the NexPlayer video engine (a vendor SDK, not served): what the engine knows of the open content.
 */
package com.lanlaza.nexplayerengine;

public class NexContentInformation {
    public NexStreamInformation[] mArrStreamInformation = new NexStreamInformation[0];
    public int mStreamNum;
    public int mCurrAudioStreamID;
    public int mCurrVideoStreamID;
    public int mCurrTextStreamID;
    public int mIsSeekable;
    public int mIsPausable;
    public int mMediaDuration;
    public int mVideoBitRate;
    public int mVideoWidth;
    public int mVideoHeight;
}

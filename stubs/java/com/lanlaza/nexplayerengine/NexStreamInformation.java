/*
 * Stand-in for the NexPlayer video engine (a vendor SDK, not served): a stream of the content: audio (0), video (1) or text (2).
 */
package com.lanlaza.nexplayerengine;

public class NexStreamInformation {
    public int mID;
    public int mTrackCount;
    public int mCurrTrackID;
    public int mType;
    public NexID3TagText mName;
    public NexID3TagText mLanguage;
    public NexTrackInformation[] mArrTrackInformation = new NexTrackInformation[0];
}

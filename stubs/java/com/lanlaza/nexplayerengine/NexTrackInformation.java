/*
 * Stand-in for the NexPlayer video engine (a vendor SDK, not served): a track (bitrate) of a stream.
 */
package com.lanlaza.nexplayerengine;

public class NexTrackInformation {
    public int mTrackID;
    public int mBandWidth;
}

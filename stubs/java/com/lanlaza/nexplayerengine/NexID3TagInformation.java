/*
 * Stand-in for the NexPlayer video engine (a vendor SDK, not served): the ID3 tag of a timed-metadata sample.
 */
package com.lanlaza.nexplayerengine;

import java.util.ArrayList;

public class NexID3TagInformation {
    private final NexID3TagText text;
    private final ArrayList<NexID3TagText> extraData;

    public NexID3TagInformation(NexID3TagText text, ArrayList<NexID3TagText> extraData) {
        this.text = text;
        this.extraData = extraData;
    }

    public NexID3TagText getText() {
        return text;
    }

    public ArrayList<NexID3TagText> getArrExtraData() {
        return extraData;
    }
}

/*
 * Stand-in for the NexPlayer video engine (a vendor SDK, not served): a text frame of an ID3 tag.
 */
package com.lanlaza.nexplayerengine;

public class NexID3TagText {
    private final byte[] textData;
    private final int encodingType;
    private final byte[] extraDataId;

    public NexID3TagText(byte[] textData, int encodingType, byte[] extraDataId) {
        this.textData = textData;
        this.encodingType = encodingType;
        this.extraDataId = extraDataId;
    }

    public byte[] getTextData() {
        return textData;
    }

    public int getEncodingType() {
        return encodingType;
    }

    public byte[] getExtraDataID() {
        return extraDataId;
    }
}

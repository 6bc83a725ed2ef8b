/*
 * Immutable holder for one stream bitrate; VGDrmContentInfoImpl builds one per entry of the native
 * bitrate array and exposes them through getStreamInfo.
 */
package com.solvolia.vgdrm.impl.media;

import com.solvolia.vgdrm.api.media.VGDrmStreamInfo;

public class VGDrmStreamInfoImpl implements VGDrmStreamInfo {
	
	/** The Constant CLASS_NAME. */
	private static final String CLASS_NAME = "VGDrmStreamInfoImpl";
	
    private int bitrate;

    /**
     * Bitrate is set 
     * from populateSelf
     */
    public VGDrmStreamInfoImpl(int bitrate) {
        this.bitrate = bitrate;
    }
    
    @Override
    public int getBitrate() {
        return bitrate;
    }
}

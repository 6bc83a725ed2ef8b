/*
 * Holds one subtitle track's name and language; VGDrmContentInfoImpl fills its subtitle array with
 * these, and getName returns the name while the language is stored but not read here.
 */
package com.solvolia.vgdrm.impl.media;

import com.solvolia.vgdrm.api.media.VGDrmSubtitleInfo;

public class VGDrmSubtitleInfoImpl implements VGDrmSubtitleInfo {
	
	/** The Constant CLASS_NAME. */
	private static final String CLASS_NAME = "VGDrmSubtitleInfoImpl";
    private String subtitleName;
    private String subtitleLanguage;

    public VGDrmSubtitleInfoImpl(String subtitleName, String subtitleLanguage) {
    	this.subtitleName=subtitleName;
    	this.subtitleLanguage=subtitleLanguage;
    }

    @Override
    public String getName() {
        return subtitleName;
    }

}

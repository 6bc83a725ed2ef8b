/*
 * Holds one audio track's name and language; VGDrmContentInfoImpl creates one for each non-empty
 * name passed to setAudioNameAndLanguage, getName and toString both return the name, and the
 * language is stored but not read here.
 */
package com.solvolia.vgdrm.impl.media;

import com.solvolia.vgdrm.api.media.VGDrmAudioInfo;

public class VGDrmAudioInfoImpl implements VGDrmAudioInfo {
	
	/** The Constant CLASS_NAME. */
	private static final String CLASS_NAME = "VGDrmAudioInfoImpl";
    private String audioName;
    private String audioLanguage;

    public VGDrmAudioInfoImpl(String audioName, String audioLanguage) {
        this.audioName = audioName;
        this.audioLanguage = audioLanguage;
    }

	@Override
    public String getName() {
        return audioName;
    }

	@Override
	public String toString() {
		
		return audioName;
	}

}

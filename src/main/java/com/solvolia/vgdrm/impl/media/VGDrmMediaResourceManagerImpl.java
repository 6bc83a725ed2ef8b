/*
 * Frees linear resources by delegating straight to a native call; the class keeps no state of its
 * own.
 */
package com.solvolia.vgdrm.impl.media;

import com.solvolia.vgdrm.api.media.VGDrmMediaResourceManager;

public class VGDrmMediaResourceManagerImpl extends VGDrmMediaResourceManager {
	
	/** The Constant CLASS_NAME. */
	private static final String CLASS_NAME = "VGDrmMediaResourceManagerImpl";


	@Override
	public void releaseLinearResources() {
		natReleaseLinearResources();

	}
	private native void natReleaseLinearResources();


}

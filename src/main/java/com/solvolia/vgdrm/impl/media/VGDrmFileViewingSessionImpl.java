/*
 * Wraps a native viewing session for locally stored assets: the public constructor creates session
 * type 2 with the local source type, and setAsset forwards the asset's record id to native code
 * while the session is still in the created state. The asset is kept as well, so clone can build a
 * second wrapper on the same native handle and apply the asset to it again.
 */
package com.solvolia.vgdrm.impl.media;

import com.solvolia.vgdrm.api.generic.VGDrmAsset;
import com.solvolia.vgdrm.api.generic.VGDrmIllegalStateException;
import com.solvolia.vgdrm.api.generic.VGDrmSourceType;
import com.solvolia.vgdrm.api.media.VGDrmFileViewingSession;
import com.solvolia.vgdrm.api.media.VGDrmViewingSession;
import com.solvolia.vgdrm.impl.generic.VGDrmAssetImpl;

public final class VGDrmFileViewingSessionImpl extends VGDrmViewingSessionImpl implements VGDrmFileViewingSession {
	/** The Constant CLASS_NAME. */
	private static final String CLASS_NAME = "VGDrmFileViewingSessionImpl";

	private VGDrmAsset asset;

	public VGDrmFileViewingSessionImpl() {

		super.createViewingSession(
				2,
				VGDrmSourceType.VGDRM_SOURCE_TYPE_LOCAL.getValue());
	}

	/**
	 * Used by clone: it shares the handle without calling createViewingSession, so both objects
	 * drive one native session.
	 */
	private VGDrmFileViewingSessionImpl(long viewingSessionHandle) {

		this.viewingSessionHandle = viewingSessionHandle;
	}

	@Override
	public void setAsset(VGDrmAsset asset) throws VGDrmIllegalStateException {

		// Verification
		if (state != VIEWING_SESSION_STATE_CREATED) {
			throwIllegalStateException("setAsset called in bad state");
		}
		// A null asset is ignored, so any earlier asset and record id stay in place.
		if (asset == null) {
			return;
		}
		natSetRecordId(viewingSessionHandle,
				((VGDrmAssetImpl) asset).getRecordId());
		this.asset=asset;
	}

	@Override
	public VGDrmViewingSession clone() {
		VGDrmFileViewingSession vgDrmFileViewingSessionImpl = new VGDrmFileViewingSessionImpl(viewingSessionHandle);
		// Setting the asset again on the copy re-sends the record id and throws if the shared
		// session has left the created state.
		vgDrmFileViewingSessionImpl.setAsset(asset);
		return vgDrmFileViewingSessionImpl;
	}

	public boolean equals(VGDrmFileViewingSession viewingSession)
	{
		return super.equals(viewingSession);
	}

	private native int natSetRecordId(long viewingSessionHandle, long recordId);



	@Override
	public String toString() {

		return "";
	}

}

/*
 * Wraps a native stream viewing session whose source is the home network DLNA type, with the
 * stream session type taken from the caller's enum value. Besides the inherited stream setters it
 * adds a start position, which may only be set while the session is still in the created state.
 * clone returns a new wrapper on the same native handle rather than a new native session.
 */
package com.solvolia.vgdrm.impl.media;

import com.solvolia.vgdrm.api.generic.VGDrmIllegalStateException;
import com.solvolia.vgdrm.api.generic.VGDrmSourceType;
import com.solvolia.vgdrm.api.media.VGDrmHomeNetworkStreamViewingSession;
import com.solvolia.vgdrm.api.media.VGDrmStreamViewingSession;

public final class VGDrmHomeNetworkStreamViewingSessionImpl extends
		VGDrmStreamViewingSessionImpl implements VGDrmHomeNetworkStreamViewingSession {

	/** The Constant CLASS_NAME. */
	private static final String CLASS_NAME = "VGDrmHomeNetworkStreamViewingSessionImpl";

	/**
	 * Instantiates a new VGDrm home network stream viewing session impl.
	 */
	public VGDrmHomeNetworkStreamViewingSessionImpl(
			VGDrmStreamViewingSession.VGDrmStreamViewingSessionType type) {

		super
				.createViewingSession(
						type.getValue(),
						VGDrmSourceType.VGDRM_SOURCE_TYPE_HOMENETWORK_DLNA
								.getValue());
	}

	
	/**
	 * Skips createViewingSession, so the copy and the original refer to one native session.
	 */
	private VGDrmHomeNetworkStreamViewingSessionImpl(long viewingSessionHandle) {

		this.viewingSessionHandle = viewingSessionHandle;
	}

	@Override
	public void setStartPos(int startPos) throws VGDrmIllegalStateException {

		// Verification
		if (state != VIEWING_SESSION_STATE_CREATED) {

			throwIllegalStateException("setURL called in bad state");
		}

		natSetStartPos(viewingSessionHandle, startPos);
	}

	@Override
	public VGDrmHomeNetworkStreamViewingSessionImpl clone() {

		VGDrmHomeNetworkStreamViewingSessionImpl viewingSession = new VGDrmHomeNetworkStreamViewingSessionImpl(viewingSessionHandle);

		
		return viewingSession;
	}


	private native int natSetStartPos(long viewingSessionHandle, int startPos);
}

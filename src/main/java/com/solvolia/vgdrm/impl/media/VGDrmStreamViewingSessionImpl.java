/*
 * Subclasses create the native session and then configure it through these inherited setters
 * before it leaves the created state. A secure session is linked by passing its own native handle,
 * and content responses reach the caller's listener through a ContentResponseImpl adapter handed
 * to native code. getLastNetworkStatus has no state check and returns a fresh two-element array
 * that native code fills.
 */
package com.solvolia.vgdrm.impl.media;

import com.solvolia.vgdrm.api.generic.VGDrmIllegalStateException;
import com.solvolia.vgdrm.api.generic.VGDrmURLType;
import com.solvolia.vgdrm.api.media.VGDrmContentResponse;
import com.solvolia.vgdrm.api.media.VGDrmOnContentResponseListener;
import com.solvolia.vgdrm.api.media.VGDrmStreamViewingSession;
import com.solvolia.vgdrm.api.security.VGDrmSecureSession;
import com.solvolia.vgdrm.impl.security.VGDrmSecureSessionImpl;

/**
 * Common base for stream sessions; setters need the created state and go to native code with the
 * session handle.
 */
public abstract class VGDrmStreamViewingSessionImpl extends
		VGDrmViewingSessionImpl implements VGDrmStreamViewingSession {

	/** The Constant CLASS_NAME. */
	private static final String CLASS_NAME = "VGDrmStreamViewingSessionImpl";

	/**
	 * Instantiates a new vG drm stream viewing session impl.
	 */
	public VGDrmStreamViewingSessionImpl() {

		// Creates no native session; the OTT and home network subclasses call createViewingSession
		// in their own constructors.
		super();
	}

	@Override
	public void setURLType(VGDrmURLType urlType)
			throws VGDrmIllegalStateException {

		// Verification
		if (state != VIEWING_SESSION_STATE_CREATED) {

			throwIllegalStateException("setURLType called in bad state");
		}

		// A null urlType throws NullPointerException here, unlike setURL, which maps null to an
		// empty string.
		natSetUrlType(viewingSessionHandle, urlType.getValue());
	}

	@Override
	public void setURL(String url) throws VGDrmIllegalStateException {

		// Verification
		if (state != VIEWING_SESSION_STATE_CREATED) {

			throwIllegalStateException("setURL called in bad state");
		}

		String value = (url == null) ? "" : url;

		natSetUrl(viewingSessionHandle, value);
	}

	@Override
	public void setSecureSession(VGDrmSecureSession secureSession)
			throws VGDrmIllegalStateException {

		// Verification
		if (state != VIEWING_SESSION_STATE_CREATED) {

			throwIllegalStateException("setSecureSession called in bad state");
		}

		// A null secure session is ignored rather than clearing an earlier link; a non-null one
		// must be a VGDrmSecureSessionImpl, or the cast throws ClassCastException.
		if (secureSession == null) {
			return;
		}else {
			natSetSecureSession(
					viewingSessionHandle,
					((VGDrmSecureSessionImpl) secureSession).getHandle());
		}
		
	}

	@Override
	public int[] getLastNetworkStatus() {

		// Native code writes into this caller-allocated array; any slot it leaves untouched stays
		// 0.
		int[] status = new int[2];
		natGetLastNetworkStatus(viewingSessionHandle, status);
		return status;
	}

	@Override
	public void setOnContentResponseListener(
			VGDrmOnContentResponseListener onContentResponseListener)
			throws IllegalStateException {

        // Verification
		if (state != VIEWING_SESSION_STATE_CREATED) {
			throwIllegalStateException("setOnContentResponseListener called in bad state");
		}

        if (onContentResponseListener == null) {
            return;
        }        
		if (state != VIEWING_SESSION_STATE_CREATED) {
			throwIllegalStateException("setOnContentResponseListener called in bad state");
		}

		// A null listener has already returned, so only a real listener is wrapped and passed to
		// native code as its VGDrmContentResponse.
		ContentResponseImpl contentResponse = new ContentResponseImpl(
				onContentResponseListener);
		natSetContentResponseListener(viewingSessionHandle, contentResponse);
	}

	private native void natSetContentResponseListener(long viewingSessionHandle,
			VGDrmContentResponse contentResponse);

	private native int natSetSecureSession(long viewingSessionHandle,
			long secureSessionHandle);

	private native void natGetLastNetworkStatus(long viewingSessionHandle,
			int[] status);

	
	private native int natSetUrl(long viewingSessionHandle,
			String streamUrlField);

	private native int natSetUrlType(long viewingSessionHandle,
			int streamUrlTypeField);

	
	@Override
	public String toString() {

		return "";
	}
}

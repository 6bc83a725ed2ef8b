/*
 * Wraps a native stream viewing session with the OTT HLS source type and adds OTT-specific
 * settings. Each setter follows one pattern: reject the call once the session has left the created
 * state, replace a null argument with an empty string, and pass the value to a native setter keyed
 * by the session handle. setSourceId and setToken route through the content-id and DRM-token
 * setters, so they get the same checks. clone wraps the same handle instead of creating a new
 * native session.
 */
package com.solvolia.vgdrm.impl.media;

import com.solvolia.vgdrm.api.generic.VGDrmIllegalStateException;
import com.solvolia.vgdrm.api.generic.VGDrmSourceType;
import com.solvolia.vgdrm.api.media.VGDrmOTTStreamViewingSession;
import com.solvolia.vgdrm.api.media.VGDrmStreamViewingSession;

public final class VGDrmOTTStreamViewingSessionImpl extends
		VGDrmStreamViewingSessionImpl implements VGDrmOTTStreamViewingSession {

	/** The Constant CLASS_NAME. */
	private static final String CLASS_NAME = "VGDrmOTTStreamViewingSessionImpl";

	/**
	 * Instantiates a new vG drm ott stream viewing session impl.
	 * 
	 * @param type
	 *            the type
	 */
	public VGDrmOTTStreamViewingSessionImpl(
			VGDrmStreamViewingSession.VGDrmStreamViewingSessionType type) {

		super
				.createViewingSession(
						type.getValue(),
						VGDrmSourceType.VGDRM_SOURCE_TYPE_OTT_HLS.getValue());
	}

	/**
	 * Package-private copy constructor: it takes an existing handle and skips
	 * createViewingSession, so the new object and its source share one native session, and a
	 * native setter called on either affects both.
	 */
	VGDrmOTTStreamViewingSessionImpl(long viewingSessionHandle) {

		this.viewingSessionHandle = viewingSessionHandle;
	}

	@Override
	public void setContentId(String contentId)
			throws VGDrmIllegalStateException {

		// Verification
		if (state != VIEWING_SESSION_STATE_CREATED) {
			throwIllegalStateException("setContentId called in bad state");
		}

		// Null becomes an empty string so the native call always receives a non-null string; every
		// setter below applies the same substitution.
		String value = ((contentId == null) ? "" : contentId);

		natSetContentId(viewingSessionHandle, value);
	}

	@Override
	public void setSourceId(String sourceId) {
		// Delegates, so a source id is sent through natSetContentId with the same state check and
		// null handling.
		setContentId(sourceId);
	}

	@Override
	public void setDrmOfferPacket(String offerPacket)
			throws VGDrmIllegalStateException {

		// Verification
		if (state != VIEWING_SESSION_STATE_CREATED) {
			throwIllegalStateException("setDrmOfferPacket called in bad state");
		}

		String value = ((offerPacket == null) ? "" : offerPacket);

		// The int returned by these native setters is not checked, so a failure that native code
		// reports does not surface as an exception here.
		natSetOfferPacket(viewingSessionHandle, value);

	}

	@Override
	public void setDrmToken(String token) throws VGDrmIllegalStateException {

		// Verification
		if (state != VIEWING_SESSION_STATE_CREATED) {
			throwIllegalStateException("setDrmToken called in bad state");
		}

		String value = ((token == null) ? "" : token);

		natSetToken(viewingSessionHandle, value);

	}

	@Override
	public void setToken(String token) throws VGDrmIllegalStateException {
		// Same path as setDrmToken, including its state check.
		setDrmToken(token);
	}

	@Override
	public void setCDNParameter(String cdnParameter) {

		// Verification
		if (state != VIEWING_SESSION_STATE_CREATED) {

			throwIllegalStateException("setCDNParameter called in bad state");
		}

		String value = ((cdnParameter == null) ? "" : cdnParameter);

		natSetCDNParameter(viewingSessionHandle, value);
	}

	@Override
	public VGDrmOTTStreamViewingSessionImpl clone() {

		VGDrmOTTStreamViewingSessionImpl viewingSession = new VGDrmOTTStreamViewingSessionImpl(
				viewingSessionHandle);

		return viewingSession;
	}

	/*
	 * CDNManager
	 */
	@Override
	public void setCDNManagerParameter(String cdnManagerParameter) throws VGDrmIllegalStateException {

		// Verification
		if (state != VIEWING_SESSION_STATE_CREATED) {

			throwIllegalStateException("setCDNManagerParameter called in bad state");
		}

		String value = ((cdnManagerParameter == null) ? "" : cdnManagerParameter);

		natSetCDNManagerParameter(viewingSessionHandle, value);

	}

	/*
	 * Vendor authorisation data
	 */
	@Override
	public void setVendorAuthorizationData(String vendorAuthorizationData) throws VGDrmIllegalStateException {

		// Verification
		if (state != VIEWING_SESSION_STATE_CREATED) {

			throwIllegalStateException("setVendorAuthorizationData called in bad state");
		}


		String value = ((vendorAuthorizationData == null) ? "" : vendorAuthorizationData);

		natSetVendorAuthorizationData(viewingSessionHandle, value);

	}

	// CDNManager
	private native int natSetCDNManagerParameter(long handle,
			String cdnManagerParameter);

	private native int natSetVendorAuthorizationData(long handle,
			String vendorAuthorizationData);

	private native int natSetCDNParameter(long viewingSessionHandle,
			String cdnParameter);

	private native int natSetContentId(long viewingSessionHandle,
			String contentId);

	private native int natSetOfferPacket(long viewingSessionHandle,
			String offerPacket);

	private native int natSetToken(long viewingSessionHandle, String token);

}

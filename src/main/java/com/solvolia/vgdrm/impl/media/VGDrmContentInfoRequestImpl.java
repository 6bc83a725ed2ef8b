/*
 * Collects the fields of a content-info request without checking them; VGDrmContentInfoSessionImpl
 * casts the request to this class and reads the fields directly when the request is applied to its
 * native session.
 */
package com.solvolia.vgdrm.impl.media;

import com.solvolia.vgdrm.api.generic.VGDrmProtectionType;
import com.solvolia.vgdrm.api.generic.VGDrmURLType;
import com.solvolia.vgdrm.api.media.VGDrmContentInfoRequest;

public class VGDrmContentInfoRequestImpl implements VGDrmContentInfoRequest {
	
	/** The Constant CLASS_NAME. */
	private static final String CLASS_NAME = "VGDrmContentInfoRequestImpl";
	
    /**
     * Package-private so the session can read these after casting; there, null or empty strings
     * are skipped, but a null URL type is dereferenced and throws NullPointerException.
     */
    String requestUrl;
    VGDrmURLType requestUrlType;
    String requestAssetId;
    String requestCDNParameter;
    String requestCDNManagerParameter;
    /**
     * Forwarded to native code only when non-null.
     */
    Object requestUserData;

	@Override
    public void setUrl(String url) {
        requestUrl = url;
    }

	@Override
    public void setUrlType(VGDrmURLType type) {
        requestUrlType = type;
    }

	@Override
    public void setAssetId(String assetId) {
        requestAssetId = assetId;
    }

	@Override
    public void setCDNParameter(String cdnParameter) {
        requestCDNParameter = cdnParameter;
    }

    @Override
	public void setCDNManagerParameter(String cdnManagerParameter) {
		requestCDNManagerParameter=cdnManagerParameter;
		
	}
	
	@Override
    public void setUserData(Object userData) {
        requestUserData = userData;
    }


	@Override
	public void setProtectionType(VGDrmProtectionType value) {
		
	}
}

/*
 * Stores the content-response listener passed to the constructor and exposes an HTTP response
 * headers map. No code in this class assigns that private map, so getHttpResponseHeaders returns
 * null.
 */
package com.solvolia.vgdrm.impl.media;

import com.solvolia.vgdrm.api.media.VGDrmContentResponse;
import com.solvolia.vgdrm.api.media.VGDrmOnContentResponseListener;

import java.util.ArrayList;
import java.util.HashMap;

class ContentResponseImpl implements VGDrmContentResponse{

	private static final String tag = "a";
	VGDrmOnContentResponseListener listener = null;
	private HashMap<String, ArrayList<String>> httpResponseHeaders = null;
	
	public ContentResponseImpl(VGDrmOnContentResponseListener listener) {
		this.listener = listener;		
	}
	
	@Override
	public HashMap<String, ArrayList<String>> getHttpResponseHeaders() {
		return httpResponseHeaders;
	}

	

}

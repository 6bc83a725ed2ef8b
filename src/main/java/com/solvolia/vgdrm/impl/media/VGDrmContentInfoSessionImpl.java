package com.solvolia.vgdrm.impl.media;

import com.solvolia.vgdrm.api.generic.VGDrmIllegalStateException;
import com.solvolia.vgdrm.api.generic.VGDrmSourceType;
import com.solvolia.vgdrm.api.generic.VGDrmURLType;
import com.solvolia.vgdrm.api.media.VGDrmContentInfo;
import com.solvolia.vgdrm.api.media.VGDrmContentInfoRequest;
import com.solvolia.vgdrm.api.media.VGDrmContentInfoSession;
import com.solvolia.vgdrm.api.media.VGDrmViewingSession;

/**
 * The Class VGDrmContentInfoSessionImpl.
 * Java proxy for the native viewing session used in Content Info Services
 */
public class VGDrmContentInfoSessionImpl extends VGDrmViewingSessionImpl implements VGDrmContentInfoSession {
	
	/** The Constant CLASS_NAME. */
	private static final String CLASS_NAME = "VGDrmContentInfoSessionImpl";
	
	
	/** The content info. */
	private VGDrmContentInfo contentInfo = null;
	   
   
    /** The stream content info query type. */
    private int STREAM_TYPE_QUERY = 3;
    
    /**
     * Creates the Viewing Session.
     */
    public VGDrmContentInfoSessionImpl(){
    	// Creates a native session of query type 3 with the OTT HLS source type.
    	super.createViewingSession(STREAM_TYPE_QUERY, VGDrmSourceType.VGDRM_SOURCE_TYPE_OTT_HLS.getValue());	    	 
    }
	
    
	/**
	 * Sets the content info request.
	 * 
	 * @param request the new content info request
	 * @throws IllegalStateException the illegal state exception
	 */
	@Override
	public void setContentInfoRequest(VGDrmContentInfoRequest request) throws IllegalStateException {
		
		//Verification	
		if(state != 1){
			
			throwIllegalStateException("startAsync called in bad state");
		}

		
		// Only this implementation is accepted; any other request type throws ClassCastException.
		VGDrmContentInfoRequestImpl contentInfoRequest =(VGDrmContentInfoRequestImpl)request;
		
		String url = contentInfoRequest.requestUrl;
	  	//setURL
		if((url!= null) && (url.length() > 0)  ){
		  				
		  // Null or empty URL, asset id and CDN values are skipped, so earlier native values stay
		  // in place.
		  natSetUrl(viewingSessionHandle,  url);
		}
		
		// The URL type is always sent, so a request without setUrlType throws NullPointerException
		// here.
		VGDrmURLType urlType = contentInfoRequest.requestUrlType;
	  	//setURLType
		natSetUrlType(viewingSessionHandle,  urlType.getValue()); 		
   		
        String assetId = contentInfoRequest.requestAssetId;
	  	//setContentId
		if((assetId!= null) && (assetId.length() > 0)  ){ 			
   		
   		natSetContentId(viewingSessionHandle,  assetId);
		}
		
        String cdnParameter = contentInfoRequest.requestCDNParameter;
	  	//setCDNParameter
		if((cdnParameter!= null) && (cdnParameter.length() > 0)  ){ 			
   		
   		natSetCDNParameter(viewingSessionHandle,  cdnParameter);
		}
		
        String cdnManagerParameter = contentInfoRequest.requestCDNManagerParameter;
	  	//setCDNManagerParameter
		if((cdnManagerParameter!= null) && (cdnManagerParameter.length() > 0)  ){ 			
   		
   		natSetCDNManagerParameter(viewingSessionHandle,  cdnManagerParameter);
		}
		
        Object userData = contentInfoRequest.requestUserData;
	  	//setUserData
		if(userData != null){
			
			natSetUserData(viewingSessionHandle, userData);			
			
		}
		


	}
	
	/**
	 * Start.
	 * 
	 * @throws IllegalStateException the illegal state exception
	 */
	@Override
	public void startAsync() throws IllegalStateException{
		 super.startAsync();


	}
    
    /**
     * Stop.
     * 
     * @throws VGDrmIllegalStateException the vG drm illegal state exception
     */
    @Override    
	public void stop() throws VGDrmIllegalStateException{
		
        // User data is released only after the base stop, and the cached content info is dropped
        // so the next getContentInfo reads fresh values.
        super.stop();
        
        //Finally
		natReleaseUserData(viewingSessionHandle);
		
		contentInfo = null;
	}
		
	/**
	 * Gets the content info.
	 * 
	 * @return the content info
	 * @throws IllegalStateException the illegal state exception
	 */
	@Override
	public VGDrmContentInfo getContentInfo() throws IllegalStateException {

		// Built once per session and cached; later calls return the same object until stop clears
		// it.
		if (contentInfo == null) {

			contentInfo = new VGDrmContentInfoImpl();
			((VGDrmContentInfoImpl) contentInfo)
					.populateSelf(viewingSessionHandle);
		}

		return contentInfo;
	}

	
	@Override
	public Object getUserData() {
		Object data;
		data= natGetUserData(viewingSessionHandle);
		if(data==null)
			return null;
		else
			return data;
	}

	@Override
	public VGDrmViewingSession clone() {
		
		// Returns null, so callers cannot copy a content info session.
		return null;
	}


    @Override
    public boolean equals(VGDrmContentInfoSession viewingSession) {

        // Verification
        if (viewingSession == null) {
            return false;
        }
        
        // Sessions are equal when they share the same native handle; a different implementation
        // type throws ClassCastException.
        VGDrmContentInfoSessionImpl vgDrmContentInfoSessionImpl = (VGDrmContentInfoSessionImpl) viewingSession;
        
        if (vgDrmContentInfoSessionImpl.viewingSessionHandle == viewingSessionHandle) {
            return true;
        } else {
            return false;
        }
    }

//setters

	
   /**
    * Set method for property <tt>Url</tt>
    * @Param value to be set.
    * @return A state code.
    */	
	private native int natSetUrl(long viewingSessionHandle, String url); 
   
   /**
    * Set method for property <tt>UrlType</tt>
    * @Param value to be set.
    * @return A state code.
    */	   
	private native int natSetUrlType(long viewingSessionHandle, int urlType);
	
	/**
    * Set method for property <tt>ContentId</tt>the content id
    * @Param value to be set.
    * @return A state code.
    */	   
	private native int natSetContentId(long viewingSessionHandle, String contentId);
	
	/**
    * Set method for property <tt>CDNParameter</tt>.
    * @Param the value to be set.
    * @return A state code.
    */
	private native int natSetCDNParameter(long viewingSessionHandle, String cdnParameter);

	/**
    * Set method for property <tt>CDNManagerParameter</tt>.
    * @Param the value to be set.
    * @return A state code.
    */
	private native int natSetCDNManagerParameter(long viewingSessionHandle, String cdnManagerParameter);

		
	/**
    * Set method for user data 
    * @Param value to be set.
    * @return A state code.
    */	   
	private native int natSetUserData(long viewingSessionHandle, Object userData);
	
	private native Object natGetUserData(long viewingSessionHandle);
	
	private native int natReleaseUserData(long viewingSessionHandle);
   
   
	@Override
	public String toString() {
		
		return "";
	}

}

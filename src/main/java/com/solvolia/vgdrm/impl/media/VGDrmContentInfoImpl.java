package com.solvolia.vgdrm.impl.media;

import com.solvolia.vgdrm.api.media.VGDrmAudioInfo;
import com.solvolia.vgdrm.api.media.VGDrmContentInfo;
import com.solvolia.vgdrm.api.media.VGDrmStreamInfo;
import com.solvolia.vgdrm.api.media.VGDrmSubtitleInfo;

/**
 * Filled by native code through setSize and setAudioNameAndLanguage, then setBitrates; arrays stay
 * null when a count is zero.
 */
public class VGDrmContentInfoImpl implements VGDrmContentInfo {
	
	/** The Constant CLASS_NAME. */
	private static final String CLASS_NAME = "VGDrmContentInfoImpl";
	
	/** The stream info array. */
	private VGDrmStreamInfo[] streamInfoArray;
	
	/** The audio info array. */
	private VGDrmAudioInfo[] audioInfoArray;
	
	/** The subtitle info array. */
	private VGDrmSubtitleInfo[] subtitleInfoArray;
	
    /** The audio info index. */
    private int audioInfoIndex = 0;
    
    /** The subtitle info index. */
    private int subtitleInfoIndex = 0;

	/** The video track type. */
	private int TRACK_TYPE_VIDEO = 0;
	
	/** The audio track type. */
	private int TRACK_TYPE_AUDIO = 1;
	
	/** The subtitles track type. */
	private int TRACK_TYPE_SUBTITLES = 2;
	
	/** The closed captions track type. */
	private int TRACK_TYPE_CC = 3;
    
 
	@Override
    public VGDrmStreamInfo[] getStreamInfo() {
    	
        return streamInfoArray;
    }
	
	@Override
    public VGDrmAudioInfo[] getAudioInfo() {
    	
        return audioInfoArray;
    }
    
	@Override
    public VGDrmSubtitleInfo[] getSubtitleInfo() {
    	
        return subtitleInfoArray;
    }
    	
   /**
    * Audio languages are fetched before subtitles, and each call is expected to call back setSize
    * before the name setters.
    */
   void populateSelf(long viewingSessionHandle) {
		   
	   	natGetContentLanguages(viewingSessionHandle, TRACK_TYPE_AUDIO);
	   	natGetContentLanguages(viewingSessionHandle, TRACK_TYPE_SUBTITLES);
	   	setBitrates(natGetContentBitrates(viewingSessionHandle));
	   
   }
	    
	/**
	 * Sets the size.
	 * 
	 * @param type the type
	 * @param val the val
	 */
	public void setSize(int type, int val){
	    
    	// A zero count leaves the array null rather than empty, so getAudioInfo or getSubtitleInfo
    	// may return null.
    	if(val == 0) {

    		return;
    		
    	} else {

    		// Any type other than audio or subtitles is ignored, including video and closed
    		// captions.
    		if(type == TRACK_TYPE_AUDIO) {

        	    audioInfoArray = new VGDrmAudioInfo[val];
        	}
        	
        	if(type == TRACK_TYPE_SUBTITLES) {

        		subtitleInfoArray = new VGDrmSubtitleInfo[val];
        	}
    		
    	}
  
    	
	}
	    
	/**
	 * Sets the audio name and language.
	 * 
	 * @param type the type
	 * @param name the name
	 * @param lang the lang
	 */
	public void setAudioNameAndLanguage(int  type, String name, String lang) {
	    		
		// Null or empty names are dropped without advancing the index, so trailing slots can stay
		// null.
		if((name == null) || (name.length()==0)) {

			return;
		}
	    
	    // Requires setSize for this type first; otherwise the array is null and the store throws
	    // NullPointerException.
	    if(type == TRACK_TYPE_AUDIO) {

		    	VGDrmAudioInfoImpl audioInfoImpl = new VGDrmAudioInfoImpl(name, lang);
		    	// The index only grows, so more names than the size given to setSize throw
		    	// ArrayIndexOutOfBoundsException.
		    	audioInfoArray[audioInfoIndex] = audioInfoImpl;
		    	audioInfoIndex++;
	    }
	
	    if(type == TRACK_TYPE_SUBTITLES) {

		    	VGDrmSubtitleInfoImpl subtitleInfoImpl = new VGDrmSubtitleInfoImpl(name, lang);
		    	subtitleInfoArray[subtitleInfoIndex] = subtitleInfoImpl;
		    	subtitleInfoIndex++;
	    }

	}
    	
    /**
     * One stream entry per bitrate, in the order returned; a null array throws
     * NullPointerException at length.
     */
    private void setBitrates(int[] bitrates) {
    	
    	int length = bitrates.length;
    	
    	if(length == 0){
    		
    		return;
    	}else {
    		
    		streamInfoArray = new VGDrmStreamInfo[length];
    		
    		for(int i=0;i<length;i++){
    			
    			VGDrmStreamInfoImpl streamInfoImpl = new VGDrmStreamInfoImpl(bitrates[i]);
    			streamInfoArray[i] = streamInfoImpl;
    		}
    	}    	
	}
    	
    /**
     * Nat get content bitrates.
     * 
     * @param viewingSessionHandle the viewing session handle
     * @return the int[]
     */
    public native int[] natGetContentBitrates(long viewingSessionHandle);
    
    /**
     * Nat get content languages.
     * 
     * @param viewingSessionHandle the viewing session handle
     * @param type the type
     */
    public native void natGetContentLanguages(long viewingSessionHandle,
						                              int type);
}

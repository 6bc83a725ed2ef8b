/*
 * Wraps a native asset handle and exposes its properties by forwarding each getter to a native
 * call that takes the handle. The handle is fixed at construction and used by every method,
 * including finalize, which frees the native asset once the wrapper is collected. Custom metadata
 * writes turn native error codes into exceptions, and the native source-type integer is mapped
 * onto the VGDrmSourceType enum.
 */
package com.solvolia.vgdrm.impl.generic;

import com.solvolia.vgdrm.api.generic.VGDrmAsset;
import com.solvolia.vgdrm.api.generic.VGDrmRuntimeException;
import com.solvolia.vgdrm.api.generic.VGDrmSourceType;

public class VGDrmAssetImpl implements VGDrmAsset {

	private static final String CLASS_NAME = "VGDrmAssetImpl";

    /**
     * Zero marks a missing asset; the list and catalog classes compare native results against it
     * before wrapping a handle.
     */
    public static final long INVALID_ASSET_HANDLE = 0;

    /**
     * Passed unchanged to every native call; being final, one wrapper always refers to the same
     * native asset.
     */
    protected final long nativeHandle;
    
    public VGDrmAssetImpl(long iNativeHandle) {
        this.nativeHandle = iNativeHandle;
    }

    @Override
    public String getAssetId() {
        return natGetAssetId(nativeHandle);
    }
    
    @Override
    public long getRecordId() {
        return natGetRecordId(nativeHandle);
    }

    @Override
    public long getDuration() {
        return natGetDuration(nativeHandle);
    }
    
    @Override
    public String getExpirationDate() {
        return natExpirationDate(nativeHandle);
    }    
        
    @Override
    public int getTimeLeftToExpirationMinutes() {
        return natGetTimeLeftToExpiry(nativeHandle);
    }
    @Override
    public void setCustomMetadataJSON(String iCustomMetadataJSON) 
                throws VGDrmRuntimeException {
        // Null becomes an empty string so the native side always receives a non-null string.
        String jsonObj = (iCustomMetadataJSON == null) ? "" : iCustomMetadataJSON;
        int ret = natSetCustomMetadataJSON(nativeHandle, jsonObj);
        // Only -32505350 keeps its own code and the format message; any other nonzero result, say
        // -1, is reported as -32505340 with the no-longer-exists message, so the native code
        // itself is not passed on.
        if( ret == -32505350 )
        {
            throw new VGDrmRuntimeException(-32505350, "The metadata format is invalid");
        }	    
        else if( ret != 0 )
        {
            throw new VGDrmRuntimeException(-32505340, "The VGDrmAsset object does no longer exist");
        }
    }

    @Override
    public String getCustomMetadataJSON() {
        return natGetCustomMetadataJSON(nativeHandle);
    }

    @Override
    public String getCustomMetadataByPropertyName(String iPropertyName) {
        // Null property names are replaced with an empty string before the native lookup.
        String propName = (iPropertyName == null) ? "" : iPropertyName;
        return natGetCustomMetadataByPropertyName(nativeHandle, propName);
    }
    
    @Override
    public String getDomainId()
    {
    	return natGetHomeDomainId(nativeHandle);
    }
    
    @Override
    public int getContentBitrate()
    {
    	return natGetContentBitrate(nativeHandle);
    }

    @Override
    public VGDrmSourceType getSourceType() 
    {
        int type = natGetSourceType(nativeHandle);
        
        // Integers 0, 1 and 2 select OTT HLS, DLNA and direct home network; every other value, for
        // example 5 or -1, falls through to local.
        if (type == 0)
        {
            return VGDrmSourceType.VGDRM_SOURCE_TYPE_OTT_HLS;
        }
        else if (type == 1)
        {
            return VGDrmSourceType.VGDRM_SOURCE_TYPE_HOMENETWORK_DLNA;
        }
        else if (type == 2)
        {
            return VGDrmSourceType.VGDRM_SOURCE_TYPE_HOMENETWORK_DIRECT;
        }
        else
        {
            return VGDrmSourceType.VGDRM_SOURCE_TYPE_LOCAL;
        }
            
    }

    @Override
    public void finalize() {
        // Frees the native asset when the garbage collector finalizes the wrapper.
        natDestroyAsset(nativeHandle);
    }
    
    @Override
    public String toString() {
        // Makes two further native calls to read the asset id and record id.
        return "handle:  " + nativeHandle + "  Asset id:" + natGetAssetId(nativeHandle) + "  record id: " + natGetRecordId(nativeHandle);
    }

    @Override
    public boolean equals(VGDrmAsset iAsset) {
        // Assets match on record id alone, whatever their handles; a null argument raises
        // NullPointerException.
        return (iAsset.getRecordId() == this.getRecordId());
    }

    //Native methods declaration 
    private native void natDestroyAsset(long iHandle);
    private native String natGetAssetId(long iHandle);
    private native long natGetRecordId(long iHandle);
    private native long natGetDuration(long iHandle);
    private native String natExpirationDate(long iHandle);
    private native int natGetTimeLeftToExpiry(long iHandle);
    private native int natSetCustomMetadataJSON(long iHandle, String iCustomMetadata);
    private native String natGetCustomMetadataJSON(long iHandle);
    private native String natGetCustomMetadataByPropertyName(long iHandle, String iPropertyName);
    private native String natGetHomeDomainId(long iHandle);
    private native int natGetContentBitrate(long iHandle);
    private native int natGetSourceType(long iHandle);
    
}

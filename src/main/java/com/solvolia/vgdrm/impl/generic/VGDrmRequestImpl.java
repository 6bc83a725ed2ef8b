/*
 * Base for requests whose identity is a native record id: the constructor asks native code to
 * create a request of the given source type and keeps the id it returns, which later setters pass
 * back to native code.
 */
package com.solvolia.vgdrm.impl.generic;

import com.solvolia.vgdrm.api.download.VGDrmDownloadException;
import com.solvolia.vgdrm.api.generic.VGDrmProtectionType;
import com.solvolia.vgdrm.api.generic.VGDrmRequest;
import com.solvolia.vgdrm.api.generic.VGDrmSourceType;

public abstract class VGDrmRequestImpl implements VGDrmRequest {

    private static final String CLASS_NAME = "VGDrmRequestImpl";

    protected long recordId;

    protected VGDrmRequestImpl(VGDrmSourceType sourceType) throws VGDrmDownloadException {
        // The one-element array serves as an out parameter that the native call fills with the new
        // record id.
        long[] recId = new long[1];
        int result = natCreateRequest(sourceType.getValue(), recId);
        if (result != 0) {
            // A nonzero result aborts construction, so no request object exists without a record
            // id.
            throw new VGDrmDownloadException(result, "Failed to create the request");
        }
        this.recordId = recId[0];
    }

    @Override
    public void setProtectionType(VGDrmProtectionType iProtectionType) {
        natSetProtectionType(recordId, iProtectionType.getValue());
    }

    public long getRecodId() {
        return this.recordId;
    }

    private native int natCreateRequest(int iSourceType, long[] oRec);

    protected native int natSetProtectionType(long iRecId, int iProtectionType);
}

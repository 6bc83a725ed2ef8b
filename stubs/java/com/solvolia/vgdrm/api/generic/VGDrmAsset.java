/*
 * Stand-in for the VGDrm DRM SDK's public API (a vendor SDK, not served): an asset held in the local catalogue.
 */
package com.solvolia.vgdrm.api.generic;

public interface VGDrmAsset extends java.io.Serializable {
    String getAssetId();

    long getRecordId();

    long getDuration();

    String getExpirationDate();

    int getTimeLeftToExpirationMinutes();

    void setCustomMetadataJSON(String json);

    String getCustomMetadataJSON();

    String getCustomMetadataByPropertyName(String name);

    String getDomainId();

    int getContentBitrate();

    VGDrmSourceType getSourceType();

    boolean equals(VGDrmAsset other);
}

/*
 * Request body for creating a bookmark: a stream position, a timestamp string and a uuid wrapped
 * in metadata.
 */
package com.sky.sps.api.bookmarking;

import com.google.gson.annotations.SerializedName;

public class SpsCreateBookmarkRequestPayload {

  @SerializedName("streamPosition")
  private Integer streamPosition;

  @SerializedName("metadata")
  private SpsBookmarkMetadata metadata;

  @SerializedName("timestamp")
  private String timestamp;

  public SpsCreateBookmarkRequestPayload(final Integer streamPosition,
                                         final String mUuid,
                                         final String timestamp) {
    this.streamPosition = streamPosition;
    // The uuid is nested so that it serializes as metadata.uuid instead of as a top-level field.
    this.metadata = new SpsBookmarkMetadata(mUuid);
    this.timestamp = timestamp;
  }
}

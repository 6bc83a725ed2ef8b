/*
 * Gson target for one bookmark: stream position, timestamp, content id and metadata.
 */
package com.sky.sps.api.bookmarking;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class SpsGetBookmarkResponsePayload {

  @SerializedName("streamPosition")
  private Integer streamPosition;

  @SerializedName("timestamp")
  private Date timestamp;

  @SerializedName("contentId")
  private String contentId;

  @SerializedName("metadata")
  private SpsBookmarkMetadata metadata;

  public Integer getStreamPosition() {
    return streamPosition;
  }

  /**
   * Returns a copy so callers can't change the stored Date; the timestamp must be present,
   * otherwise clone throws NullPointerException.
   */
  public Date getDate() {
    return (Date) timestamp.clone();
  }

  public String getContentId() {
    return contentId;
  }

  public SpsBookmarkMetadata getSpsBookmarkMetadata() {
    return metadata;
  }
}

/*
 * Paging info in a bookmark list response; offset and limit are boxed, so either is null when
 * absent.
 */
package com.sky.sps.api.bookmarking;

import com.google.gson.annotations.SerializedName;

public class SpsBookmarkPagination {

  @SerializedName("offset")
  private Integer offset;

  @SerializedName("limit")
  private Integer limit;

  public Integer getOffset() {
    return offset;
  }

  public Integer getLimit() {
    return limit;
  }
}

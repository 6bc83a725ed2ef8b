/*
 * Empty Gson target for the create-bookmark response; any body fields are ignored.
 */
package com.sky.sps.api.bookmarking;

public class SpsCreateBookmarkResponsePayload {
}

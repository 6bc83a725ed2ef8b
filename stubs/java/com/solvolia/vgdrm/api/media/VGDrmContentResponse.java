/*
 * Stand-in for the VGDrm DRM SDK's public API (a vendor SDK, not served): the HTTP response of the content server.
 */
package com.solvolia.vgdrm.api.media;

import java.util.ArrayList;
import java.util.HashMap;

public interface VGDrmContentResponse {
    HashMap<String, ArrayList<String>> getHttpResponseHeaders();
}

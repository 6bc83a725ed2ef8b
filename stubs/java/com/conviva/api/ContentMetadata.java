/*
 * Stand-in for the Conviva analytics SDK (not served by any registry): what is being watched.
 */
package com.conviva.api;

import java.util.Map;
import java.util.TreeMap;

public class ContentMetadata {
    public enum StreamType {
        UNKNOWN, VOD, LIVE
    }

    public String assetName;
    public String viewerId;
    public String applicationName;
    public String streamUrl;
    public String defaultResource;
    public int duration = -1;
    public StreamType streamType = StreamType.UNKNOWN;
    public Map<String, String> custom;

    @Override
    public String toString() {
        return "assetName=" + assetName + " viewerId=" + viewerId + " application=" + applicationName + " streamUrl=" + streamUrl
                + " duration=" + duration + " streamType=" + streamType + " custom=" + (custom == null ? null : new TreeMap<>(custom));
    }
}

/*
 * Holds a preview file name and a flag saying whether it is a video.
 */
package com.welravel.service.config.model;

public class AppPreview {
    String filename;
    boolean isVideo = true;

    public AppPreview(String filename,boolean isVideo) {
        this.filename = filename;
        this.isVideo = isVideo;
    }
}

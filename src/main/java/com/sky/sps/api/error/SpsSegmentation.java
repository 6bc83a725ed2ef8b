/*
 * Wraps the content array of an error's segmentation block as a list, which is null if the key is
 * absent.
 */
package com.sky.sps.api.error;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SpsSegmentation {

    @SerializedName("content")
    private List<SpsSegmentationContent> contents;

    public List<SpsSegmentationContent> getSegmentationContents() {
        return contents;
    }

}

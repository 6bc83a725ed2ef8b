/*
 * Holds an error reply's code, description and optional segmentation block. Unlike the other
 * payloads it has setters, so each field can be filled or replaced after parsing or without it.
 */
package com.sky.sps.api.error;

import com.google.gson.annotations.SerializedName;

public class SpsErrorResponsePayload {

    @SerializedName("errorCode")
    private String errorCode;

    @SerializedName("description")
    private String description;

    /**
     * This is null when the error reply has no segmentation key.
     */
    @SerializedName("segmentation")
    private SpsSegmentation segmentation;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public SpsSegmentation getSpsSegmentation() {
        return segmentation;
    }

    public void setSpsSegmentation(SpsSegmentation segmentation) {
        this.segmentation = segmentation;
    }

}

/*
 * Server-side error holding the status code, optional segmentation from the response body and the
 * HTTP code of the response.
 */
package com.sky.sps.errors;

import com.sky.sps.api.error.SpsSegmentation;

/**
 * Describes error that have occurred on an account of the server
 * 
 */
public class SpsServerError extends SpsError {

	// ********************
	// STATUS CODES
	// ********************

	public static final String UNEXPECTED_RESPONSE = "UNEXPECTED_RESPONSE";
	/**
	 * Used by SpsErrorParser when a response body fails to parse or lacks an error code.
	 */
	public static final String UNEXPECTED_JSON_RESPONSE = "UNEXPECTED_JSON_RESPONSE";
	public static final String SIGNATURE_VALIDATION_ERROR = "SIGNATURE_VALIDATION_ERROR";
	public static final String SERVICE_UNAVAILABLE = "SERVICE_UNAVAILABLE";

	/**
	 * These match error codes found in the server response body, unlike the local codes above.
	 */
	public static final String EXPIRED_OTT_TOKEN = "OVP_00007";
	public static final String INVALID_OTT_TOKEN = "OVP_00006";

	public static final String INVALID_WEB_TOKEN = "OVP_00200";

	private final SpsSegmentation segmentation;
	private final int httpErrorCode;

	public SpsServerError(String statusCode, SpsSegmentation segmentation, int httpEreCode) {
		super(statusCode);
		this.segmentation = segmentation;
		this.httpErrorCode = httpEreCode;
	}

	public SpsSegmentation getSpsSegmentation() {
		return segmentation;
	}

	public int getHttpErrorCode() {
		return httpErrorCode;
	}

}

package com.sky.sps.errors;

/**
 * Describes error that have occurred while sending a HTTP request
 * 
 */
public class SpsNetworkError extends SpsError {

	// ********************
	// STATUS CODES
	// ********************
	public static final String HTTP_NETWORK_ERROR = "HTTP_NETWORK_ERROR";

	/**
	 * Always carries HTTP_NETWORK_ERROR. No further detail is kept.
	 */
	public SpsNetworkError() {
		super(HTTP_NETWORK_ERROR);
	}

}

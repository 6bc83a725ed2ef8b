package com.sky.sps.errors;

/**
 * Describes a specific type of error
 * 
 */
public abstract class SpsError {

	/**
	 * For local errors this is a library-assigned code. For server errors it is the code from the
	 * response body.
	 */
	private final String statusCode;

	/**
	 * Construct a SpsError
	 * 
	 * @param statusCode
	 */
	public SpsError(String statusCode) {
		this.statusCode = statusCode;
	}

	/**
	 * Get the error status code
	 * 
	 * Local errors are assigned a custom code
	 * 
	 * Server errors use the error code which has been returned in the server response body
	 */
	public String getStatusCode() {
		return statusCode;
	}

}

package com.sky.sps.errors;

/**
 * Describes error that have occurred within the library overall processes
 * 
 */
public class SpsLibraryError extends SpsError {

	// ********************
	// STATUS CODES
	// ********************
	public static final String LIBRARY_ERROR = "LIBRARY_ERROR";
	/**
	 * These codes name heartbeat calls that could not start because no URL was available.
	 */
	public static final String NO_HEARTBEAT_URL = "NO_HEARTBEAT_URL";
	public static final String NO_HEARTBEAT_STOP_URL = "NO_HEARTBEAT_STOP_URL";

	public SpsLibraryError(String statusCode) {
		super(statusCode);
	}

}

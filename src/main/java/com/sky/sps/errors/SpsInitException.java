/*
 * Unchecked exception that carries only a message.
 */
package com.sky.sps.errors;

public class SpsInitException extends RuntimeException {

	private static final long serialVersionUID = -2545069149065847719L;

	public SpsInitException(String message) {
		super(message);
	}
}

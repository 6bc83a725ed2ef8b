/*
 * Checked exception that carries only a detail message.
 */
package com.welravel.skykids.splash;

public class SplashException extends Exception {

	public SplashException(String detailMessage) {
		super(detailMessage);
	}
}

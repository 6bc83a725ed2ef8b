/*
 * Unchecked exception type with no fields and only the default constructor.
 */
package com.welravel.service.play.exception;

public class PlayStateException extends RuntimeException {
}

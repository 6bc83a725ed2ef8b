/*
 * Unchecked exception that TimeApi.getInstance throws when no instance exists.
 */
package com.sky.time;

public class ApiException extends RuntimeException {
    public ApiException(String message) {
        super(message);
    }
}

/*
 * Stand-in for the Conviva analytics SDK (not served by any registry): an SDK call that failed.
 */
package com.conviva.api;

public class ConvivaException extends Exception {
    public ConvivaException(String message) {
        super(message);
    }
}

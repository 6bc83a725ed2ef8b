/*
 * An immutable value of three strings, set once in the constructor and read back by getters.
 * Nothing here checks or combines them, so callers handle any null part themselves.
 */
package com.welravel.skykids.splash;

/**
 * The catalogue endpoint that a deep link asks for, with the one header to send to it. Any part
 * may be null when the link leaves it out.
 */
public class ContentEmitter {

    private final String endpoint;
    private final String key;
    private final String value;

    public ContentEmitter(String endpoint, String key, String value) {
        this.endpoint = endpoint;
        this.key = key;
        this.value = value;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}

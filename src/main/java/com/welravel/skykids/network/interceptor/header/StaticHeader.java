/*
 * Header whose name and value are both fixed at construction and returned unchanged for every
 * request.
 */
package com.welravel.skykids.network.interceptor.header;

public class StaticHeader implements Header {

    private final String name;
    private final String value;

    public StaticHeader(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getValue() {
        return value;
    }
}

/*
 * Name and value pair that HeaderInterceptor sets on each outgoing request.
 */
package com.welravel.skykids.network.interceptor.header;

public interface Header {
    String getName();
    String getValue();
}

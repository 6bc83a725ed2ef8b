package com.welravel.skykids.network.interceptor;

import c.ab;
import c.t;
import c.z;

import com.welravel.skykids.network.interceptor.header.Header;

import java.io.IOException;
import java.util.List;

/**
 * Adds every configured header to each outgoing request before passing it down the chain.
 */
public class HeaderInterceptor implements t {

    private final List<Header> headers;

    public HeaderInterceptor(List<Header> headers) {
        this.headers = headers;
    }

    @Override public ab intercept(t.a_2 chain) throws IOException {
        z.a_2 requestBuilder = chain.a().f();

        for (Header header : headers) {
            // Headers are applied in list order. A value is read each time a request goes out, so
            // dynamic headers can differ per request.
            requestBuilder.a(header.getName(),header.getValue());
        }

        return chain.a(requestBuilder.a());
    }
}

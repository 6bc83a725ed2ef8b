/*
 * OkHttp interceptor that copies each request, sets every header in its list on the copy, and
 * passes the copy on down the chain.
 */
package com.welravel.skykids.network.interceptor;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import com.welravel.skykids.network.interceptor.header.Header;

import java.io.IOException;
import java.util.List;

public class HeaderInterceptor implements Interceptor {

    private final List<Header> headers;

    public HeaderInterceptor(List<Header> headers) {
        this.headers = headers;
    }

    @Override public Response intercept(Interceptor.Chain chain) throws IOException {
        Request.Builder requestBuilder = chain.request().newBuilder();

        for (Header header : headers) {
            // header() replaces any earlier value with that name, so a later list entry wins over
            // an earlier one and over the request's own header; values are read for each request.
            requestBuilder.header(header.getName(),header.getValue());
        }

        return chain.proceed(requestBuilder.build());
    }
}

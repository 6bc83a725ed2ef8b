/*
 * Converts between OkHttp types and plain Java values for the network layer. It builds the
 * path-plus-query string used for signing, reads request and response bodies into strings, turns a
 * header map into OkHttp Headers and reads max-age from those headers. The body readers return a
 * fallback instead of throwing: an empty string for requests and null for responses.
 */
package com.sky.sps.network.utils;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.CacheControl;
import okhttp3.Headers;
import okhttp3.HttpUrl;

import com.sky.sps.utils.SpsLogger;
import com.sky.sps.utils.TextUtils;

import okio.Buffer;

import java.io.IOException;
import java.util.Map;

public class OkHttpUtils {

    /**
     * Example: path /a/b with query x=1 gives /a/b?x=1, while a missing or empty query gives just
     * /a/b.
     */
    public String getUriForSignature(HttpUrl request) {
        final String requestPath = request.url().getPath();
        final String queryString = request.url().getQuery();

        String formattedUri = requestPath;
        if (TextUtils.isNotEmpty(queryString)) {
            formattedUri += TextUtils.EXCLAMATION_MARK + queryString;
        }

        return formattedUri;
    }

    public String requestBodyToString(RequestBody body) {
        String stringBody = "";

        try {
            final Buffer buffer = new Buffer();
            if (body != null) {
                body.writeTo(buffer);
                stringBody = buffer.readUtf8();
            }
        } catch (IOException e) {
            //squash
        }

        return stringBody;
    }

    public String responseBodyToString(ResponseBody body) {
        if (body != null) {
            try {
                // string() consumes the body, so the response body cannot be read again after this
                // call.
                return body.string();
            } catch (IOException e) {
                SpsLogger.LOGGER.log(e.getMessage());
            }
        }

        return null;
    }

    public Headers headerMapToHeaders(Map<String, String> headerMap) {
        final Headers.Builder headers = new Headers.Builder();
        for (Map.Entry<String, String> header : headerMap.entrySet()) {
            headers.add(header.getKey(), header.getValue());
        }

        return headers.build();
    }

    public int getMaxAgeValue(Map<String, String> headerMap) {
        // For example, a Cache-Control value of max-age=300 gives 300, and -1 is returned when no
        // max-age is present.
        return CacheControl.parse(headerMapToHeaders(headerMap)).maxAgeSeconds();
    }
}

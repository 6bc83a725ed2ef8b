package com.sky.sps.network.utils;

import c.aa;
import c.ac;
import c.d_2;
import c.r;
import c.s;

import com.sky.sps.utils.SpsLogger;
import com.sky.sps.utils.TextUtils;

import d.c_2;

import java.io.IOException;
import java.util.Map;

public class OkHttpUtils {

    /**
     * Joins the path and query with TextUtils.EXCLAMATION_MARK, which holds "?". Path "/p" and
     * query "a=1" give "/p?a=1"; a null or empty query gives "/p".
     */
    public String getUriForSignature(s request) {
        final String requestPath = request.a().getPath();
        final String queryString = request.a().getQuery();

        String formattedUri = requestPath;
        if (TextUtils.isNotEmpty(queryString)) {
            formattedUri += TextUtils.EXCLAMATION_MARK + queryString;
        }

        return formattedUri;
    }

    /**
     * Returns "" both for a null body and when writing to the buffer throws.
     */
    public String requestBodyToString(aa body) {
        String stringBody = "";

        try {
            final c_2 buffer = new c_2();
            if (body != null) {
                body.a(buffer);
                stringBody = buffer.q();
            }
        } catch (IOException e) {
            //squash
        }

        return stringBody;
    }

    /**
     * Unlike requestBodyToString, returns null for a null body or a read failure; the failure is
     * logged first.
     */
    public String responseBodyToString(ac body) {
        if (body != null) {
            try {
                return body.g();
            } catch (IOException e) {
                SpsLogger.LOGGER.log(e.getMessage());
            }
        }

        return null;
    }

    /**
     * Entries are added in the map's iteration order.
     */
    public r headerMapToHeaders(Map<String, String> headerMap) {
        final r.a_2 headers = new r.a_2();
        for (Map.Entry<String, String> header : headerMap.entrySet()) {
            headers.a(header.getKey(), header.getValue());
        }

        return headers.a();
    }

    public int getMaxAgeValue(Map<String, String> headerMap) {
        return d_2.a(headerMapToHeaders(headerMap)).c();
    }
}

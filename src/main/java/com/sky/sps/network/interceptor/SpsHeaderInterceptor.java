/*
 * Signs each outgoing request and can check the signature on each reply. intercept rebuilds the
 * request through addHeaders, which merges the map from buildHeaders into it and strips the
 * internal pin-override flag, then sends it. When validateResponses is set, verifyResponse reads
 * the whole body, checks the reply's signature against method, URI, body and status code, and
 * returns a response rebuilt around the string it read.
 */
package com.sky.sps.network.interceptor;

import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.Interceptor;
import okhttp3.Request;

import com.sky.sps.account.SpsAccountManager;
import com.sky.sps.network.exception.SpsInvalidSignatureException;
import com.sky.sps.network.header.SpsHeaderSignatureParams;
import com.sky.sps.network.header.SpsHeaderSignatureParamsBuilder;
import com.sky.sps.network.header.SpsHeaderUtils;
import com.sky.sps.network.utils.OkHttpUtils;
import com.sky.sps.utils.CollectionUtils;
import com.sky.sps.utils.TextUtils;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class SpsHeaderInterceptor implements Interceptor {

    /**
     * Marker header that callers set to ask for a pin override; isPinOverride reads it and the
     * interceptor removes it before the request leaves.
     */
    public static final String SPS_HEADER_INTERCEPTOR_PINOVERRIDE_FLAG = "spslib-pinoverride-flag";

    private final String clientId;
    private final String country;
    private final String provider;
    private final String territory;
    private final String agent;
    private final String proposition;
    private final String device;
    private final String platform;

    private OkHttpUtils okHttpUtils;
    private CollectionUtils collectionUtils;
    private SpsAccountManager accountManager;
    private SpsHeaderUtils headerUtils;

    private boolean validateResponses;

    public SpsHeaderInterceptor(SpsAccountManager accountManager,
                                SpsHeaderUtils spsHeaderUtils,
                                OkHttpUtils okHttpUtils,
                                CollectionUtils collectionUtils,
                                String country,
                                String clientId,
                                String provider,
                                String territory,
                                String agent,
                                String proposition,
                                String device,
                                String platform,
                                boolean validateResponses) {
        this.country = country;
        this.clientId = clientId;
        this.provider = provider;
        this.territory = territory;
        this.agent = agent;
        this.proposition = proposition;
        this.device = device;
        this.platform = platform;
        this.accountManager = accountManager;
        this.okHttpUtils = okHttpUtils;
        this.collectionUtils = collectionUtils;
        this.headerUtils = spsHeaderUtils;
        this.validateResponses = validateResponses;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        final Request request = chain.request();
        Response response = chain.proceed(addHeaders(request));
        return validateResponses ? verifyResponse(response) : response;
    }

    private Request addHeaders(final Request request) {
        Request.Builder builder = request.newBuilder();
        for (Map.Entry<String, String> entry : buildHeaders(request).entrySet()) {
            builder.header(entry.getKey(), entry.getValue());
        }
        // Runs after the loop, so the flag is gone whichever headers were added; isPinOverride has
        // already read it from the original request.
        removePinOverrideFlag(builder);
        return builder.build();
    }

    private void removePinOverrideFlag(Request.Builder builder) {
        // It's internal to SPS and should never make it through to the network
        builder.removeHeader(SPS_HEADER_INTERCEPTOR_PINOVERRIDE_FLAG);
    }

    private Map<String, String> buildHeaders(final Request request) {
        // A TreeMap iterates in sorted key order, so the map given to buildSignatureHeader does
        // not depend on the order of the puts below.
        Map<String, String> headers = new TreeMap<>();

        String ottToken = accountManager.getOttToken();

        if (ottToken != null) {
            headers.put("x-skyott-usertoken", ottToken);
        }
        if (TextUtils.isNotEmpty(country)) {
            headers.put("x-skyott-country", country);
        }

        // These and the three puts further down have no check; OkHttp's header() throws on a null
        // value, so the constructor arguments behind them must be non-null.
        headers.put("x-skyott-territory", territory);
        headers.put("x-skyott-agent", agent);
        headers.put("x-skyott-provider", provider);

        if (isPinOverride(request)) {
            headers.put("x-skyott-pinoverride", "true");
        }

        // A fresh UUID per call, so each pass through intercept gets a new request id and a
        // different signature input.
        headers.put("x-skyint-requestid", UUID.randomUUID().toString());

        headers.put("x-skyott-proposition", proposition);
        headers.put("x-skyott-device", device);
        headers.put("x-skyott-platform", platform);

        // Must stay the last put: the signature is built from the map as it stands here, so a
        // header added after this line would go out unsigned.
        headers.put("x-sky-signature", buildSignature(request, headers));

        return headers;
    }

    private boolean isPinOverride(final Request request) {
        final String pinOverrideFlag = request.headers().get(SPS_HEADER_INTERCEPTOR_PINOVERRIDE_FLAG);
        // Boolean.valueOf is true only for "true" in any letter case; "false", "1" or any other
        // value leaves the override off.
        return pinOverrideFlag != null && Boolean.valueOf(pinOverrideFlag);
    }

    private String buildSignature(final Request request, Map<String, String> headers) {
        // Signs the client id, the fixed version "1.0", the method, the URI form from
        // getUriForSignature and the request body read as a string.
        SpsHeaderSignatureParams params = new SpsHeaderSignatureParamsBuilder(clientId, "1.0", request.method(), okHttpUtils.getUriForSignature(request.url()), okHttpUtils.requestBodyToString(request.body())).build();
        return headerUtils.buildSignatureHeader(headers, params);
    }

    private Response verifyResponse(final Response response) throws IOException {
        final String responseBodyString;

        ResponseBody body = response.body();
        if (body != null) {
            // string() reads the body to its end and closes it, so it can be consumed only once;
            // replaceBody puts a fresh copy back for the caller.
            responseBodyString = body.string();
        } else {
            responseBodyString = null;
        }

        if (!isSignatureValid(response, responseBodyString)) {
            throw new SpsInvalidSignatureException();
        }

        return replaceBody(response, responseBodyString);
    }

    private boolean isSignatureValid(final Response response, final String responseBodyString) {
        final Request request = response.request();
        // Built like the request signature but over the response body and with the HTTP status
        // code added, so a reply whose code or body differs from what was signed fails.
        SpsHeaderSignatureParams params = new SpsHeaderSignatureParamsBuilder(clientId, "1.0", request.method(), okHttpUtils.getUriForSignature(request.url()), responseBodyString).withResponseHttpCode(response.code()).build();
        Map<String, String> headers = collectionUtils.convertMultiMapToMap(response.headers().toMultimap());
        return headerUtils.validateSignatureHeader(headers, params);
    }

    private Response replaceBody(final Response response, final String responseBodyString) throws IOException {
        Response.Builder builder = response.newBuilder();

        ResponseBody body = response.body();
        if (body != null) {
            // Recreated from the string already read, keeping the original content type; a null
            // body is left as it is.
            builder.body(ResponseBody.create(body.contentType(), responseBodyString));
        }

        return builder.build();
    }
}

package com.sky.sps.network.interceptor;

import c.ab;
import c.ac;
import c.t;
import c.z;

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

public class SpsHeaderInterceptor implements t {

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
    public ab intercept(t.a_2 chain) throws IOException {
        final z request = chain.a();
        ab response = chain.a(addHeaders(request));
        // When validation is on, a response whose signature fails is thrown as
        // SpsInvalidSignatureException instead of being returned.
        return validateResponses ? verifyResponse(response) : response;
    }

    private z addHeaders(final z request) {
        z.a_2 builder = request.f();
        for (Map.Entry<String, String> entry : buildHeaders(request).entrySet()) {
            builder.a(entry.getKey(), entry.getValue());
        }
        // Runs after the headers are added, so the internal flag never reaches the wire even
        // though isPinOverride has already read it.
        removePinOverrideFlag(builder);
        return builder.a();
    }

    private void removePinOverrideFlag(z.a_2 builder) {
        // It's internal to SPS and should never make it through to the network
        builder.b(SPS_HEADER_INTERCEPTOR_PINOVERRIDE_FLAG);
    }

    private Map<String, String> buildHeaders(final z request) {
        // TreeMap keeps the headers sorted by name, so the map handed to the signature builder
        // always iterates in the same order, whatever order the puts below run in.
        Map<String, String> headers = new TreeMap<>();

        String ottToken = accountManager.getOttToken();

        // With no OTT token the user-token header is omitted rather than sent empty, and the
        // request is still signed.
        if (ottToken != null) {
            headers.put("x-skyott-usertoken", ottToken);
        }
        if (TextUtils.isNotEmpty(country)) {
            headers.put("x-skyott-country", country);
        }

        // These three are put unconditionally, so a null territory, agent or provider still enters
        // the map and reaches the signature and the builder.
        headers.put("x-skyott-territory", territory);
        headers.put("x-skyott-agent", agent);
        headers.put("x-skyott-provider", provider);

        // The flag is read from the incoming request before it is stripped in addHeaders, which is
        // why buildHeaders must run first.
        if (isPinOverride(request)) {
            headers.put("x-skyott-pinoverride", "true");
        }

        // A fresh random id per call, so a retried request gets a new id and a new signature.
        headers.put("x-skyint-requestid", UUID.randomUUID().toString());

        headers.put("x-skyott-proposition", proposition);
        headers.put("x-skyott-device", device);
        headers.put("x-skyott-platform", platform);

        // Must come last: the signature is computed over every header already in the map, so any
        // header added after this line would not be covered.
        headers.put("x-sky-signature", buildSignature(request, headers));

        return headers;
    }

    private boolean isPinOverride(final z request) {
        final String pinOverrideFlag = request.c().a(SPS_HEADER_INTERCEPTOR_PINOVERRIDE_FLAG);
        // Only a value that Boolean.valueOf reads as true turns the override on; a missing header
        // or any other text leaves it off.
        return pinOverrideFlag != null && Boolean.valueOf(pinOverrideFlag);
    }

    private String buildSignature(final z request, Map<String, String> headers) {
        // The body is read into a string for signing, so the whole request body is held in memory.
        SpsHeaderSignatureParams params = new SpsHeaderSignatureParamsBuilder(clientId, "1.0", request.b(), okHttpUtils.getUriForSignature(request.a()), okHttpUtils.requestBodyToString(request.d())).build();
        return headerUtils.buildSignatureHeader(headers, params);
    }

    private ab verifyResponse(final ab response) throws IOException {
        final String responseBodyString;

        ac body = response.h();
        if (body != null) {
            // Reading the body as a string consumes it, which is why replaceBody must put a fresh
            // body back afterwards.
            responseBodyString = body.g();
        } else {
            responseBodyString = null;
        }

        if (!isSignatureValid(response, responseBodyString)) {
            throw new SpsInvalidSignatureException();
        }

        return replaceBody(response, responseBodyString);
    }

    private boolean isSignatureValid(final ab response, final String responseBodyString) {
        final z request = response.a();
        // Unlike the request signature, the response one also covers the HTTP status code and uses
        // the response body, or null if there is none.
        SpsHeaderSignatureParams params = new SpsHeaderSignatureParamsBuilder(clientId, "1.0", request.b(), okHttpUtils.getUriForSignature(request.a()), responseBodyString).withResponseHttpCode(response.c()).build();
        // Multi-valued response headers are collapsed to a single-valued map before validation.
        Map<String, String> headers = collectionUtils.convertMultiMapToMap(response.g().c());
        return headerUtils.validateSignatureHeader(headers, params);
    }

    private ab replaceBody(final ab response, final String responseBodyString) throws IOException {
        ab.a_2 builder = response.i();

        ac body = response.h();
        if (body != null) {
            // Rebuilds the body from the string already read, keeping the original content type,
            // so callers can still read it once; a response without a body is left as is.
            builder.a(ac.a(body.a(), responseBodyString));
        }

        return builder.a();
    }
}

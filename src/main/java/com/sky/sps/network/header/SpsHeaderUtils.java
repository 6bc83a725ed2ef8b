/*
 * Builds and checks the x-sky-signature header. Both directions share computeSignature. The
 * allowed headers are sorted by name and MD5-hashed, and the payload is MD5-hashed. These hashes
 * join the method, URI, response code, app id, version and timestamp in a newline-separated string
 * that the HmacProvider signs. buildSignatureHeader signs with the current clock time.
 * validateSignatureHeader recomputes the signature using the timestamp it received, then checks
 * that timestamp against a time window. Instances hold no mutable state.
 */
package com.sky.sps.network.header;

import com.sky.time.Clock;
import com.sky.sps.hmac.HmacProvider;
import com.sky.sps.network.utils.OkHttpUtils;
import com.sky.sps.utils.SecurityUtils;
import com.sky.sps.utils.TextUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

/**
 * Utility class used to construct the request signature.
 */

public class SpsHeaderUtils {
    /**
     * Header names used by SPS requests. Only the headers listed in allowedHeaderNames are
     * included in the header signature.
     */
    public static final String X_SKYOTT_USERTOKEN     = "x-skyott-usertoken";
    public static final String X_SKYOTT_COUNTRY       = "x-skyott-country";
    public static final String X_SKYOTT_TERRITORY     = "x-skyott-territory";
    public static final String X_SKYOTT_AGENT         = "x-skyott-agent";
    public static final String X_SKYOTT_PROPOSITION   = "x-skyott-proposition";
    public static final String X_SKYOTT_DEVICE        = "x-skyott-device";
    public static final String X_SKYOTT_PLATFORM      = "x-skyott-platform";
    public static final String X_SKYOTT_PROVIDER      = "x-skyott-provider";
    public static final String X_SKYOTT_PINOVERRIDE   = "x-skyott-pinoverride";
    public static final String X_SKY_SIGNATURE        = "x-sky-signature";
    public static final String X_SKYINT_REQUESTID     = "x-skyint-requestid";
    /**
     * Matching against these lowercase names is exact and case-sensitive. A key such as
     * "X-SkyOTT-Country" is therefore left out of the signature, even though canonicalHeaders
     * lowercases keys.
     */
    private static final String[] allowedHeaderNames = new String[] {
            X_SKYOTT_USERTOKEN,
            X_SKYOTT_COUNTRY,
            X_SKYOTT_TERRITORY,
            X_SKYOTT_AGENT,
            X_SKYOTT_PROPOSITION,
            X_SKYOTT_DEVICE,
            X_SKYOTT_PLATFORM,
            X_SKYOTT_PROVIDER,
            X_SKYOTT_PINOVERRIDE
    };

    /**
     * Gives filterSignedHeaders a constant-time membership test.
     */
    private static final Set<String> allowedHeaderSet = new HashSet<String>(Arrays.asList(allowedHeaderNames));

    private final Clock          clock;
    private final HmacProvider   hmacProvider;
    private final SecurityUtils  securityUtils;
    private final OkHttpUtils    okHttpUtils;

    public SpsHeaderUtils(Clock clock, HmacProvider hmacProvider, SecurityUtils md5Utils, OkHttpUtils okHttpUtils) {
        this.securityUtils     = md5Utils;
        this.clock             = clock;
        this.hmacProvider      = hmacProvider;
        this.okHttpUtils      = okHttpUtils;
    }

    public String buildSignatureHeader(final Map<String, String> headers, final SpsHeaderSignatureParams signParams) {
        // Uses seconds rather than milliseconds. The same value is written into the header and
        // into the signed string, so a verifier can recompute the signature from the header alone.
        final long    timestamp = currentTimeSeconds();
        final String signature = computeSignature(headers, signParams, timestamp);

        // Produces, for example, SkyOTT
        // client="app",signature="abc",timestamp="1000",version="1.0", which is the form
        // parseAuthorization reads back.
        return String.format(Locale.ENGLISH, "SkyOTT client=\"%s\",signature=\"%s\",timestamp=\"%d\",version=\"%s\"",
                new Object[] { signParams.getAppId(), signature, timestamp, signParams.getVersion() });
    }

    public boolean validateSignatureHeader(final Map<String, String> headers, final SpsHeaderSignatureParams signParams) {
        boolean isValid = false;
        // The header is looked up by its exact lowercase name, so the map must be keyed that way.
        final String signatureHeaderValue = headers.get(X_SKY_SIGNATURE);

        if (TextUtils.isNotEmpty(signatureHeaderValue)) {
            final Map<String, String> parsedData       = parseAuthorization(signatureHeaderValue);
            final String              timestampValue   = parsedData.get("timestamp");
            final String              signatureReceived = parsedData.get("signature");

            // A missing timestamp or signature field leaves isValid false without computing
            // anything.
            if (TextUtils.isNotEmpty(timestampValue) && TextUtils.isNotEmpty(signatureReceived)) {
                final long timestamp = Long.parseLong(timestampValue);
                final String signatureCalculated = computeSignature(headers, signParams, timestamp);

                // The clock is read in milliseconds and converted to seconds to match the
                // timestamp. The buffer is 10 minutes, or 600 seconds.
                final long now = TimeUnit.MILLISECONDS.toSeconds(clock.now());
                final long expectedMaxAgeBuffer = TimeUnit.MINUTES.toSeconds(10L);

                // The time window is checked only after the recomputed signature matches the
                // received one.
                if (signatureReceived.equals(signatureCalculated)) {
                    // A max-age value found in the headers by OkHttpUtils can extend how old an
                    // accepted timestamp may be.
                    final long maxAgeFromHeaders    = okHttpUtils.getMaxAgeValue(headers);
                    if (isWithinWindow(timestamp, maxAgeFromHeaders, now, expectedMaxAgeBuffer)) {
                        isValid = true;
                    }

                }
            }
        }

        return isValid;
    }

    private Map<String, String> parseAuthorization(String authorizationHeader) {
        // Strips the "SkyOTT " prefix and every quote, then splits on commas and keys each part at
        // its first '='. For example, client="a",signature="x=y",timestamp="5" gives {client=a,
        // signature=x=y, timestamp=5}, so an '=' inside a value is kept. Parts with no '=' or a
        // leading '=' are dropped, and for a repeated key the last value wins.
        final String              headerValue   = authorizationHeader.replace("SkyOTT ", "").replaceAll("\"", "");
        final Map<String, String> extractedData = new HashMap<>();

        for (String s : headerValue.split(",")) {
            final int separatorPosition = s.indexOf("=");

            if (separatorPosition > 0) {
                extractedData.put(s.substring(0, separatorPosition),
                        s.substring(separatorPosition + 1));
            }
        }
        return extractedData;
    }

    /**
     * Accepts timestamps strictly between now - max(maxAge, window) and now + window. With
     * now=1000, maxAge=0 and window=600, the margin is 600, so values 401 to 1599 pass. With
     * maxAge=900, values 101 to 1599 pass.
     */
    boolean isWithinWindow(long subjectDateSeconds, long maxAgeSeconds, long nowSeconds, long expectedPositiveWindowSeconds) {
        /*
        The server response might contain a max-age declaration in its headers. If present and
        larger than the expected window, it widens how old the timestamp may be.
         */
        long maxAgeMargin      = Math.max(maxAgeSeconds, expectedPositiveWindowSeconds);
        long windowStart       = nowSeconds - maxAgeMargin;
        boolean isEpocWithinMax = windowStart < subjectDateSeconds;
        // The future bound uses only the expected window, so max-age never extends it.
        boolean isBelowMin      = subjectDateSeconds < nowSeconds + expectedPositiveWindowSeconds;

        return isEpocWithinMax && isBelowMin;
    }

    private long currentTimeSeconds() {
        return TimeUnit.MILLISECONDS.toSeconds(clock.now());
    }

    private String canonicalHeaders(Map<String, String> headers) {
        final Map<String, String> signedHeaders = filterSignedHeaders(headers);
        final StringBuilder       builder      = new StringBuilder();

        for (Map.Entry<String, String> entry : signedHeaders.entrySet()) {
            // Keys that reach here already equal the lowercase allowed names. Each header adds one
            // line such as "x-skyott-country: gb\n".
            builder.append(entry.getKey().toLowerCase(Locale.ROOT));
            builder.append(": ");
            builder.append(entry.getValue());
            builder.append('\n');
        }

        return builder.toString();
    }

    private Map<String, String> filterSignedHeaders(Map<String, String> headers) {
        // A TreeMap orders the headers by name, so the canonical string does not depend on the
        // iteration order of the input map. Signer and verifier must sort the same way.
        final Map<String, String> results = new TreeMap<>();

        for (Map.Entry<String, String> entry : headers.entrySet()) {
            if (allowedHeaderSet.contains(entry.getKey())) {
                results.put(entry.getKey(), entry.getValue());
            }
        }
        return results;
    }

    private String computeSignature(Map<String, String> headers, SpsHeaderSignatureParams signParams, long timestamp) {
        final String headersToCalculateSignatureOn = canonicalHeaders(headers);
        // A null payload becomes the MD5 of an empty string, and a null response code becomes an
        // empty line. This lets requests and responses share one layout.
        final String payload                       = (signParams.getPayload() == null) ? "" : signParams.getPayload();
        final String responseCode                  = (signParams.getResponseHttpCode() == null) ? "" : String.valueOf(signParams.getResponseHttpCode());
        // Builds, for example, "GET\n/path\n\napp\n1.0\n<md5 of headers>\n1000\n<md5 of
        // payload>\n", with a trailing newline after the payload hash. Changing the field order or
        // separators makes every signature differ from the server's.
        final String path                          = String.format(Locale.ENGLISH, "%s\n%s\n%s\n%s\n%s\n%s\n%d\n%s\n", signParams.getHttpMethod(),
                signParams.getUri(),
                responseCode,
                signParams.getAppId(),
                signParams.getVersion(),
                securityUtils.createMD5Digest(headersToCalculateSignatureOn),
                timestamp,
                securityUtils.createMD5Digest(payload));

        // The HmacProvider produces the final signature value; this class never handles the key.
        return hmacProvider.getSignature(path);
    }
}

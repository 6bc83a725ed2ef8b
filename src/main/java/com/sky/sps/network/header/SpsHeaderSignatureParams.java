/*
 * An immutable holder for the inputs to a request or response signature that do not come from
 * headers: app id, version, HTTP method, URI, payload and an optional response code.
 * SpsHeaderUtils places these fields into the string it signs, and a null payload or response code
 * becomes an empty value there. The package-private constructor means only code in this package
 * can create it.
 */
package com.sky.sps.network.header;

/**
 * A DTO for signing code
 */
public class SpsHeaderSignatureParams {
    private final String      appId;
    private final String      version;
    private final String      httpMethod;
    private final String      uri;
    private final String      payload;
    private final Integer responseHttpCode;

    SpsHeaderSignatureParams(String appId, String version, String httpMethod, String uri, String payload, Integer responseHttpCode) {
        this.appId            = appId;
        this.version          = version;
        this.httpMethod       = httpMethod;
        this.uri              = uri;
        this.payload          = payload;
        this.responseHttpCode = responseHttpCode;
    }

    public String getAppId() {
        return appId;
    }

    public String getVersion() {
        return version;
    }

    public String getHttpMethod() {
        return httpMethod;
    }

    public String getUri() {
        return uri;
    }

    public String getPayload() {
        return payload;
    }

    public Integer getResponseHttpCode() {
        return responseHttpCode;
    }
}

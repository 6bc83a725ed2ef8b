/*
 * Gathers the fields for SpsHeaderSignatureParams. The response code is optional and stays null
 * unless withResponseHttpCode is called, so for a request build passes null.
 */
package com.sky.sps.network.header;

/**
 * Builds the signature params of a request, or of a response once its HTTP code is set.
 */
public class SpsHeaderSignatureParamsBuilder {
    private final String appId;
    private final String version;
    private final String httpMethod;
    private final String uri;
    private final String payload;
    private Integer responseHttpCode;

    public SpsHeaderSignatureParamsBuilder(String appId, String version, String httpMethod, String uri, String payload) {
        this.appId = appId;
        this.version = version;
        this.httpMethod = httpMethod;
        this.uri = uri;
        this.payload = payload;
    }

    /**
     * Changes this builder and returns it, so every later build on the same instance carries the
     * code.
     */
    public SpsHeaderSignatureParamsBuilder withResponseHttpCode(int responseHttpCode) {
        this.responseHttpCode = responseHttpCode;
        return this;
    }

    public SpsHeaderSignatureParams build() {
        return new SpsHeaderSignatureParams(appId, version, httpMethod, uri, payload, responseHttpCode);
    }
}

/*
 * Groups the settings for a sign-in flow: a web form endpoint with a redirection scheme, and a
 * token exchange endpoint with client details and extra headers. Both nested types extend Endpoint
 * and pass their endpoint string to its constructor.
 */
package com.welravel.service.config.model;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class Login {

    final WebForm webForm;
    final TokenExchange tokenExchange;

    public Login(final WebForm webForm, final TokenExchange tokenExchange) {
        this.webForm = webForm;
        this.tokenExchange = tokenExchange;
    }

    public static class WebForm extends Endpoint {
        /**
         * Not set by the constructor, so it stays null unless it is assigned some other way.
         */
        ForceUserName forceUsername;
        final String redirectionScheme;

        public WebForm(final String endpoint, final String redirectionScheme) {
            super(endpoint);
            this.redirectionScheme = redirectionScheme;
        }
    }

    public static class TokenExchange extends Endpoint {
        /**
         * Gson's SerializedName maps this field to the JSON key redirectionURI, and the next two
         * fields map to clientID and nestPayloadUnderTokenKey. Renaming these Java fields
         * therefore does not change the keys.
         */
        @SerializedName("redirectionURI")
        final String redirectionUri;
        @SerializedName("clientID")
        final String clientId;
        @SerializedName("nestPayloadUnderTokenKey")
        final boolean isNestedPayloadToken;
        /**
         * Holds the caller's map reference, not a copy.
         */
        final Map<String, String> headers;

        public TokenExchange(final String endpoint, final String redirectionUri, final String clientId,
                             final boolean isNestedPayloadToken, final Map<String, String> headers) {
            super(endpoint);
            this.redirectionUri = redirectionUri;
            this.clientId = clientId;
            this.isNestedPayloadToken = isNestedPayloadToken;
            this.headers = headers;
        }
    }

}

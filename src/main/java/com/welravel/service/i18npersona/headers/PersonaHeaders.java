/*
 * Factory methods for the headers sent on persona requests. Accept and Content-Type are fixed
 * headers that share one versioned JSON media type. The two token headers are dynamic, so their
 * values come from the given supplier each time they are needed.
 */
package com.welravel.service.i18npersona.headers;

import com.welravel.skykids.network.interceptor.header.DynamicHeader;
import com.welravel.skykids.network.interceptor.header.Header;
import com.welravel.skykids.network.interceptor.header.StaticHeader;

public final class PersonaHeaders {

    public static Header acceptJsonHeader() {
        return new StaticHeader("Accept", "application/vnd.persona.v1+json");
    }

    public static Header contentTypeJsonHeader() {
        return new StaticHeader("Content-Type", "application/vnd.persona.v1+json");
    }

    public static Header skyIdTokenHeader(DynamicHeader.ValueSupplier accessTokenSource) {
        return new DynamicHeader("X-SkyId-Token", accessTokenSource);
    }

    public static Header skyOttTokenTypeHeader(DynamicHeader.ValueSupplier accessTokenSource) {
        return new DynamicHeader("X-SkyOTT-TokenType", accessTokenSource);
    }
}

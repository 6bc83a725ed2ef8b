/*
 * Header with a fixed name whose value comes from a ValueSupplier on every getValue call.
 */
package com.welravel.skykids.network.interceptor.header;

public class DynamicHeader implements Header {

    private final String name;
    private final ValueSupplier valueSupplier;

    public DynamicHeader(String name, ValueSupplier valueSupplier) {
        this.name = name;
        this.valueSupplier = valueSupplier;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getValue() {
        // Not cached: HeaderInterceptor calls this per request, so the supplier runs each time.
        return valueSupplier.supply();
    }

    public interface ValueSupplier{
        String supply();
    }
}

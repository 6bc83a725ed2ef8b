package com.welravel.service.config.model;

/**
 * This is a class which is related to the conviva customer keys,
 * which in turn is related to conviva, which in turn is
 * related to the configurations.
 */
public class ConvivaCustomerKey {

    private String stage;
    private String production;

    /**
     * Always returns the production key. The stage value is never read here.
     */
    public String getKey() {
        return production;
    }
}

package com.welravel.service.config.model;

/**
 * This is a class which is related to conviva, which in turn is
 * related to the configurations.
 */
public class Conviva {

    /**
     * Player settings for Conviva, read through Configuration.getConviva.
     */
    public ConvivaCustomerKey customerKeys;
    public String playerName;

    public Conviva(ConvivaCustomerKey customerKeys, String playerName) {
        this.customerKeys = customerKeys;
        this.playerName = playerName;
    }
}

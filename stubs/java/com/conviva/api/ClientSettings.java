/*
 * Stand-in for the Conviva analytics SDK (not served by any registry): the customer key and the gateway the client reports to.
 */
package com.conviva.api;

public class ClientSettings {
    public final String customerKey;
    public String gatewayUrl = "https://cws.conviva.com";

    public ClientSettings(String customerKey) {
        this.customerKey = customerKey;
    }
}

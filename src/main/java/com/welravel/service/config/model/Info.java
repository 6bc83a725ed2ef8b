/*
 * Holds the list of pages for the info screen. Each WebView adds a public, mutable name to the
 * address it passes to Endpoint. The list field is package-visible and not final.
 */
package com.welravel.service.config.model;

import java.util.List;

/**
 * The config's "info" section: the web pages listed on the info screen.
 */
public class Info {
    List<WebView> webViews;

    public Info(final List<WebView> webViews) {
        this.webViews = webViews;
    }

    /**
     * One web page: its title and address.
     */
    public static class WebView extends Endpoint {
        public String name;

        public WebView(final String name, final String endpoint) {
            super(endpoint);
            this.name = name;
        }
    }
}

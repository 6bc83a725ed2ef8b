/*
 * An Endpoint with a map of bouquet entries by key and an image URL format string.
 */
package com.welravel.service.config.model;

import java.util.Map;

public class Search extends Endpoint {

    public Map<String, BouquetItem> bouquets;
    String imageUrlFormat;

    public Search(final String endpoint, final Map<String, BouquetItem> bouquets, final String imageUrlFormat) {
        super(endpoint);
        this.bouquets = bouquets;
        this.imageUrlFormat = imageUrlFormat;
    }

    /**
     * Has no explicit constructor, so bouquet and subbouquet start null until they are set.
     */
    public static class BouquetItem {
        public String bouquet;
        public String subbouquet;
    }
}

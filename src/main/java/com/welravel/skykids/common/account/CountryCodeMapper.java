/*
 * Maps a three-letter country code to its two-letter form using a fixed lowercase table, returning
 * "" for codes it does not know.
 */
package com.welravel.skykids.common.account;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

final class CountryCodeMapper {
    private static final Map<String, String> iso3ToIso2Codes = new HashMap<String, String>() {
        {
            put("gbr", "gb");
            put("imn", "im");
            put("jey", "je");
            put("ggy", "gg");
            put("irl", "ie");
            put("deu", "de");
            put("aut", "at");
            put("ita", "it");
            put("smr", "sm");
            put("vat", "va");
        }
    };

    static String toIso2Code(String iso3Code) {
        // Lowercasing with Locale.ROOT makes "GBR" and "gbr" both map to "gb", whatever the device
        // locale is.
        String iso2Code = iso3ToIso2Codes.get(iso3Code.toLowerCase(Locale.ROOT));
        // Unknown codes give "" rather than null.
        return iso2Code == null ? "" : iso2Code;
    }
}

/*
 * Checks CountryCodeMapper.toIso2Code on three served codes in mixed case, which map to lower-case
 * two-letter codes, and on one unserved code, which maps to an empty string rather than null.
 */
package com.welravel.skykids.common.account;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The SPS user details give the home country as ISO-3; channels are located by ISO-2, and a
 * country outside the served territories gets no country channels.
 */
public class CountryCodeMapperTest {

    @Test
    public void mapsServedTerritoriesIgnoringCaseAndOthersToNothing() {
        assertEquals("gb", CountryCodeMapper.toIso2Code("GBR"));
        assertEquals("ie", CountryCodeMapper.toIso2Code("Irl"));
        assertEquals("va", CountryCodeMapper.toIso2Code("vat"));
        assertEquals("", CountryCodeMapper.toIso2Code("FRA"));
    }
}

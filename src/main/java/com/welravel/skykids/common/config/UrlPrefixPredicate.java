/*
 * Tests whether an approved entry, passed as the argument, is a prefix of the stored URL and ends
 * at a boundary. A match needs an exact match, an entry ending in a slash, or a slash, question
 * mark or hash right after the entry.
 */
package com.welravel.skykids.common.config;

import kotlin.jvm.functions.Function1;

final class UrlPrefixPredicate implements Function1<String, Boolean> {

    private final String prefix;

    private UrlPrefixPredicate(String prefix) {
        this.prefix = prefix;
    }

    static Function1<String, Boolean> of(String prefix) {
        return new UrlPrefixPredicate(prefix);
    }

    @Override
    public Boolean invoke(String source) {
        if (!prefix.startsWith(source)) {
            return false;
        }
        if (prefix.length() == source.length() || source.endsWith("/")) {
            return true;
        }
        final char next = prefix.charAt(source.length());
        // With stored "host/api/v2", the entry "host/api" matches because the next character is
        // "/". With stored "host/apix" it fails, because "x" is not a boundary.
        return next == '/' || next == '?' || next == '#';
    }

}

/*
 * Maps classification strings to enum constants by a case-insensitive match on each constant's
 * stored value, falling back to UNKNOWN.
 */
package com.welravel.service.dataservice.model;

import java.util.ArrayList;
import java.util.List;

public enum Classification {
    UNKNOWN("UNKNOWN"),
    PRE_SCHOOL("SKYKIDS/PRE-SCHOOL");

    private final String value;

    Classification(String value) {
        this.value = value;
    }

    /**
     * Converts each string in order, so the result has the same size as the input, and unmatched
     * strings become UNKNOWN. A null list throws NullPointerException.
     */
    public static List<Classification> valueList(List<String> classificationValues) {
        List<Classification> classifications = new ArrayList<>();
        for (String value : classificationValues) {
            classifications.add(getValue(value));
        }
        return classifications;
    }

    public String getValue() {
        return value;
    }

    /**
     * Compares against each constant's stored value, not its name. For example,
     * "skykids/pre-school" gives PRE_SCHOOL, "PRE_SCHOOL" gives UNKNOWN, and null matches nothing
     * and gives UNKNOWN.
     */
    public static Classification getValue(final String classification) {
        for (final Classification c : Classification.values()) {
            if (c.value.equalsIgnoreCase(classification)) {
                return c;
            }
        }
        return UNKNOWN;
    }


}

package com.welravel.service.dataservice.model;

public enum TargetAudience {
    EVERYONE, JUNIOR, PRIMARY;

    /**
     * Provide a TargetAudience from a string.
     *
     * @param audienceValue String matching the TargetAudience value, case insensitively
     * @return the TargetAudience of the given name, or JUNIOR if none matches
     */
    public static TargetAudience value(final String audienceValue) {
        // Matches on the constant name ignoring case, for example "primary" gives PRIMARY. Null or
        // unknown input gives JUNIOR.
        for (final TargetAudience audience : TargetAudience.values()) {
            if (audience.toString().equalsIgnoreCase(audienceValue)) {
                return audience;
            }
        }
        return JUNIOR;
    }
}

/*
 * Compares dot-separated version strings numerically, one component at a time from the left. When
 * all shared components are equal, the longer version wins.
 */
package com.welravel.service.migration;

import java.util.Scanner;

public class Version implements Comparable {
    private final String versionString;

    public Version(final String versionString) {
        this.versionString = versionString;
    }

    /**
     * This is a raw Comparable, so any argument type compiles. A non-Version argument, or a string
     * that does not start with an integer, throws IllegalArgumentException.
     */
    @Override
    public int compareTo(Object comparison) {
        if (!(comparison instanceof Version)) {
            throw new IllegalArgumentException("comparison type must be Version");
        }

        String thisVersionString = versionString;
        String comparisonVersionString = ((Version) comparison).versionString;

        Scanner thisVersionScanner = new Scanner(thisVersionString);
        Scanner comparisonVersionScanner = new Scanner(comparisonVersionString);

        thisVersionScanner.useDelimiter("\\.");
        comparisonVersionScanner.useDelimiter("\\.");

        if (!thisVersionScanner.hasNextInt() || !comparisonVersionScanner.hasNextInt()) {
            throw new IllegalArgumentException("version must consist of integer values separated by '.' characters");
        }

        // The comparison is numeric, so 1.10 against 1.9 compares 10 with 9 and returns 1. The
        // loop stops at the first component that either side lacks or cannot parse as an int.
        while (thisVersionScanner.hasNextInt() && comparisonVersionScanner.hasNextInt()) {
            int thisVersionValue = thisVersionScanner.nextInt();
            int comparisonVersionValue = comparisonVersionScanner.nextInt();

            if (thisVersionValue < comparisonVersionValue) {
                return -1;
            } else if (thisVersionValue > comparisonVersionValue) {
                return 1;
            }
        }

        // A trailing zero still counts, so 1.0 against 1 returns 1.
        if (thisVersionScanner.hasNextInt()) {
            return 1;
        }
        // the other version has further components, so it is the newer one
        return comparisonVersionScanner.hasNextInt() ? -1 : 0;
    }

    @Override
    public String toString() {
        return versionString;
    }
}

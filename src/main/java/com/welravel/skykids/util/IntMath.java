/*
 * Rounds an int quotient up by dividing as doubles, so ceilDivide(7, 2) is 4.
 */
package com.welravel.skykids.util;

public final class IntMath {

    public static int ceilDivide(final int numerator, final int denominator) {
        return (int) Math.ceil(numerator / (double) denominator);
    }
}

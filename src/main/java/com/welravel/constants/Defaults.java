package com.welravel.constants;

import c.b.a_2;

/**
 * Holds the NONE member of a_3 as the shared starting value for anything that reads it before
 * another value is set.
 */
public final class Defaults {
    public static final a_2.a_3 defaultState = a_2.a_3.NONE;
}

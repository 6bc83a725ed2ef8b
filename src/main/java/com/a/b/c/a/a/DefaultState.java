package com.a.b.c.a.a;

import com.a.b.a.a.Listener;

/**
 * Listener holding a string value and an enabled flag, both with default values.
 */
public class DefaultState implements Listener {
    /**
     * Static and non-final, so changing it alters the default for later instances only.
     */
    private static String emptyValue = "";
    public String value;
    public boolean enabled;

    /**
     * Default construct initializes this instance.
     */
    public DefaultState() {
        value = emptyValue;
        enabled = false;
    }
}

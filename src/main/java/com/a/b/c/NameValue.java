/*
 * Holds one name and one value, both fixed at construction; either may be null, since the
 * constructor does not check.
 */
package com.a.b.c;

/**
 * Immutable name-value pair.
 */
public final class NameValue
{
    private final String name;
    private final String value;

    public NameValue(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName()
    {
        return name;
    }

    public String getValue()
    {
        return value;
    }
}

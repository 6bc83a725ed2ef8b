package com.a.b.c;

/**
 * Configuration object that the manager applies to its store.
 */
public class Config {

    /**
     * If true the store is enabled when applied, otherwise it is disabled.
     */
    public boolean enabled = false;
}

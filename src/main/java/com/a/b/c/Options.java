package com.a.b.c;

/**
 * Optional options object, for initialization of the PluginManager.
 */
public class Options
{
}

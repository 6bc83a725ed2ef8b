package com.welravel.skykids.shows.functions

import f.c.g_2

/**
 * Adapts a two-argument Kotlin lambda to g_2, returning its result unchanged.
 */
class FunctionFunc2(private val function: (Any?, Any?) -> Any?) : g_2 {
    override fun a(t: Any?, u: Any?) = function.invoke(t, u)
}

package com.welravel.skykids.shows.functions

import rx.functions.Func2

/**
 * Adapts a two-argument Kotlin lambda to Func2, returning its result unchanged.
 */
class FunctionFunc2(private val function: (Any?, Any?) -> Any?) : Func2<Any?, Any?, Any?> {
    override fun call(t: Any?, u: Any?) = function.invoke(t, u)
}

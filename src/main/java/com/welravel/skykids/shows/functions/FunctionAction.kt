package com.welravel.skykids.shows.functions

import f.c.b_2

/**
 * Adapts a Kotlin lambda to the b_2 callback; the lambda's return value is discarded.
 */
class FunctionAction(private val function: (Any?) -> Any) : b_2 {
    override fun call(t: Any?) {
        function.invoke(t)
    }
}

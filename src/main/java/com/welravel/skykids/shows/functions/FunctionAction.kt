package com.welravel.skykids.shows.functions

import rx.functions.Action1

/**
 * Adapts a Kotlin lambda to the Action1 callback; the lambda's return value is discarded.
 */
class FunctionAction(private val function: (Any?) -> Any) : Action1<Any?> {
    override fun call(t: Any?) {
        function.invoke(t)
    }
}

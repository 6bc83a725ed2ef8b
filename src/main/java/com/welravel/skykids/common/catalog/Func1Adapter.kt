package com.welravel.skykids.common.catalog

import rx.functions.Func1

/**
* Implements [Func1] by delegating [call] to the function given in the constructor.
*/
internal class Func1Adapter (
        private val function: (Any?) -> Any?
) : Func1<Any?, Any?> {
        /**
         * Nulls pass straight through in both directions, because the argument and result types
         * are both Any?.
         */
        override fun call(t: Any?): Any? = function(t)
}

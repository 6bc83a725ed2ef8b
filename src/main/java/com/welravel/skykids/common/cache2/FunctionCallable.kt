/*
 * Adapts a Kotlin time-source lambda into an RxJava Func0 returning Long.
 */
package com.welravel.skykids.common.cache2

import rx.functions.Func0

internal class FunctionCallable(private val function: () -> Long) : Func0<Long> {

    override fun call(): Long {
        return function()
    }

}

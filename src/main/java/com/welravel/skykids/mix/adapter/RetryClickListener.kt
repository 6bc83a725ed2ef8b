package com.welravel.skykids.mix.adapter

/**
 * Called when an error row's retry is pressed.
 */
typealias RetryClickListener = (Unit) -> Unit

package com.welravel.skykids.extensions

/**
 * Whether this many tiles, after a first full-width one, leave the last one alone in a row of two.
 */
fun Int.hasFullLastRow(): Boolean = this % 2 == 0

package com.welravel.skykids.extensions

import java.util.Locale

fun String?.isNullOrEmpty() = this == null || this.length == 0

fun String.removeSpaces() =
    this.replace(Regex(" "), "")

// Trims surrounding whitespace, then drops every character that is not a letter, digit or space
fun String.trimLeadingNonAlphanumeric(): String =
    this.trim().replace(Regex("[^A-Za-z0-9 ]"), "")

/**
 * A fixed UK locale keeps the result the same whatever the device locale is.
 */
fun String.toUpperCase(): String = this.toUpperCase(Locale.UK)

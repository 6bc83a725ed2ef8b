package com.welravel.service.pcms

import com.welravel.service.pcms.model.MOVIES
import com.welravel.service.pcms.model.PcmsNode

/** Drops every node whose classification or content segments contain MOVIES (ignoring case). */
fun List<PcmsNode>?.filterMovies(): List<PcmsNode> {
    // A null receiver yields an empty list rather than null, so callers can chain without null
    // checks.
    return this?.filter {
        !(it.classification + it.contentSegments).any { it.equals(MOVIES, true) }
    } ?: emptyList()
}

/**
 * True only for a non-null collection with at least one element.
 */
fun <T> Collection<T>?.isNotNullOrEmpty(): Boolean {
    return this != null && this.isNotEmpty()
}

val String.Companion.EMPTY: String
    get() = ""

/**
 * Returns the first element in iteration order, or null when the iterable is empty.
 */
fun <T> Iterable<T>.firstFoundOrNull(): T? {
    return find { true }
}

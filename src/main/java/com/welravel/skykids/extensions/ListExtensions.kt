/*
 * Kotlin extension helpers for lists: case-insensitive matching, null or empty checks, removing
 * the last match, replacing contents in place, and picking random indices, optionally different
 * from a previous one.
 */
package com.welravel.skykids.extensions

fun List<String>.containsIgnoreCase(element: String) = any { it.equals(element, ignoreCase = true) }

fun List<String>.isAnyNullOrEmpty() = any { it.isNullOrEmpty() }

fun <E> List<E>?.isNullOrEmpty(): Boolean = this == null || this.isEmpty()

fun <E> List<E>.exists(predicate: (E) -> Boolean): Boolean = firstOrNull(predicate) != null

fun <E> MutableList<E>.removeLast(predicate: (E) -> Boolean) {
    val lastIndex = indexOfLast(predicate)
    if (lastIndex != -1) {
        removeAt(lastIndex)
    }
}

fun <E> MutableList<E>.replaceContent(content: List<E>) {
    // Without this identity check, passing the list itself would clear it before copying and leave
    // it empty.
    if (this !== content) {
        this.clear()
        this.addAll(content)
    }
}

fun <E> List<E>.randomIndex(): Int? {
    return if (isNotEmpty()) {
        (0 until size).random()
    } else {
        null
    }
}

fun <E> List<E>.uniqueRandomIndex(previousIndex: Int): Int {
    // The list can only contain a single item so items can't be unique
    if (size <= 1) {
        return 0
    }

    var randomIndex = 0

    do {
        // This redraws until the index differs from previousIndex. The list has at least two items
        // here, so a differing index always exists and the null fallback is not reached.
        randomIndex = randomIndex() ?: 0
    } while (previousIndex == randomIndex)

    return randomIndex
}

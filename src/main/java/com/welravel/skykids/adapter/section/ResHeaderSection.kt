/*
 * Passes its fields straight through to FormattedHeaderSection and HeaderSection. Only the top
 * spacing can vary; the bottom is always grid_10x.
 */
package com.welravel.skykids.adapter.section

import com.welravel.skykids.R

/**
 * A header from a string resource, its format arguments and the dimension resource of the space
 * above it.
 */
open class ResHeaderSection(
    val titleRes: Int,
    val titleFormatterArgs: Array<Any> = emptyArray(),
    val topPaddingDimen: Int = R.dimen.grid_10x
) : FormattedHeaderSection {
    override val textResId: Int get() = titleRes
    override val formatArgs: Array<Any> get() = titleFormatterArgs
    override val marginTop: Int get() = topPaddingDimen
    override val marginBottom: Int get() = R.dimen.grid_10x

    /**
     * Arrays compare by identity, so the arguments are compared by content. The class check keeps
     * a subclass from equalling its base, even with the same resource and arguments.
     */
    override fun equals(other: Any?): Boolean = other is ResHeaderSection && other.javaClass == javaClass &&
            other.titleRes == titleRes && other.titleFormatterArgs.contentEquals(titleFormatterArgs)

    /**
     * Uses the content hash of the arguments, so headers that are equal also hash alike.
     */
    override fun hashCode(): Int = titleRes * 31 + titleFormatterArgs.contentHashCode()
}

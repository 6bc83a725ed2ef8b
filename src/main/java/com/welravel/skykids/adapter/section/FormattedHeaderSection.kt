/*
 * Adds resource text to HeaderSection's margins: textResId formatted with formatArgs.
 */
package com.welravel.skykids.adapter.section

/**
 * A header whose text is a string resource formatted with arguments.
 */
interface FormattedHeaderSection : HeaderSection {
    val textResId: Int
    val formatArgs: Array<Any>
}

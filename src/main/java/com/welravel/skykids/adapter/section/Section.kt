package com.welravel.skykids.adapter.section

/**
 * A row of a sectioned list; the adapter delegates pick their rows by its type. Rows are data
 * classes or objects, so that lists can be compared by equality.
 */
interface Section

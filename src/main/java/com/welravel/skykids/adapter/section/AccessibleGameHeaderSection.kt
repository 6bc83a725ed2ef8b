package com.welravel.skykids.adapter.section

/**
 * The header of the games that can be played with the screen reader: plain text.
 */
data class AccessibleGameHeaderSection(val text: String) : Section

package com.welravel.skykids.adapter.section

/**
 * A games header drawn from the app's own drawable (the saved games when offline), under an arc
 * unless it is the first.
 */
data class LocalGameHeaderSection(val showArc: Boolean, val contentDescriptionRes: Int, val headerImage: Int) : Section

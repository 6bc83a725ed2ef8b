package com.welravel.skykids.adapter.section

/**
 * A games header drawn from the collection's image, or its title when the image does not load,
 * under an arc unless it is the first.
 */
data class NetworkGameHeaderSection(val showArc: Boolean, val imageUrl: String?, val title: String) : Section

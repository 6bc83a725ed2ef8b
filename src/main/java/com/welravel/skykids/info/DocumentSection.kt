package com.welravel.skykids.info

/**
 * One document button of the info screen: the string-resource name of its title and the page it
 * opens.
 */
data class DocumentSection(val titleKey: String, val url: String)

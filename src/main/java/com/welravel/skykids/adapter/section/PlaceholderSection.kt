package com.welravel.skykids.adapter.section

/**
 * A row shown in place of content, when there is none to show.
 */
interface PlaceholderSection : Section

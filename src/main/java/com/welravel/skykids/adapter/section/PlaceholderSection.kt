package com.welravel.skykids.adapter.section

/**
 * A row shown in place of content (empty or error).
 */
interface PlaceholderSection : Section

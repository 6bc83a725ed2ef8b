package com.welravel.skykids.mix.section

import com.welravel.skykids.adapter.section.Section

/**
 * The space above the mix's first row.
 */
object MixHeaderSection : Section

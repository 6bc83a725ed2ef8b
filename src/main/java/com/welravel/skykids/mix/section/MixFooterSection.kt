package com.welravel.skykids.mix.section

import com.welravel.skykids.adapter.section.Section

/**
 * The space between the mix's content rows and its channel tiles.
 */
object MixFooterSection : Section

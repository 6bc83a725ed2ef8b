package com.welravel.skykids.mix.section

import com.welravel.skykids.adapter.section.Section

/**
 * The persona's buddy at the foot of the mix; drawable is a drawable resource id.
 */
data class BuddySection(val drawable: Int) : Section

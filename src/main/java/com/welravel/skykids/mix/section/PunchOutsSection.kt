package com.welravel.skykids.mix.section

import com.welravel.service.dataservice.model.Character
import com.welravel.skykids.adapter.section.Section

/**
 * A grid of characters, each opening its show.
 */
data class PunchOutsSection(val punchOuts: List<Character>) : Section

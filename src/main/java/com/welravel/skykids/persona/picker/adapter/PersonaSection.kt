package com.welravel.skykids.persona.picker.adapter

import com.welravel.skykids.adapter.section.Section
import com.welravel.skykids.model.persona.Persona

/**
 * A persona's row in the persona picker; the selected one is the active persona.
 */
data class PersonaSection(val persona: Persona, val isSelected: Boolean) : Section

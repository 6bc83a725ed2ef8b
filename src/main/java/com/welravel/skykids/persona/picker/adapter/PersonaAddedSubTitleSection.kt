/*
 * Subtitle section that shows a persona's name with the grey colour and the profile-added string.
 */
package com.welravel.skykids.persona.picker.adapter

import com.welravel.skykids.R

class PersonaAddedSubTitleSection(personaName: String) : PersonaSubTitleSection(personaName, R.color.grey, R.string.profile_settings_profile_added)

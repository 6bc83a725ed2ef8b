/*
 * Subtitle for an updated persona: pairs the given name with a grey colour and the profile-updated
 * string.
 */
package com.welravel.skykids.persona.picker.adapter

import com.welravel.skykids.R

class PersonaUpdatedSubTitleSection(
    personaName: String
) : PersonaSubTitleSection(
    personaName = personaName,
    colorRes = R.color.grey,
    stringRes = R.string.profile_settings_profile_updated
)
